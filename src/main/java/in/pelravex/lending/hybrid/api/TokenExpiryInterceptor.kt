/*
 * Passes each request through the OkHttp chain unchanged and returns its response as is. It reads
 * the Authorization header only to log whether it was present when DBG is set.
 */
package `in`.pelravex.lending.hybrid.api

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that reads the Authorization header of each request and passes
 * the request on unchanged.
 */
@Keep @Singleton
internal class TokenExpiryInterceptor @Inject constructor(
        private val context: Context,
        private val pref: LendingCorePref
): Interceptor {

    companion object {
        private val TAG = TokenExpiryInterceptor::class.java.simpleName
        /**
         * Being false, this switches off the debug log in intercept.
         */
        private val DBG = false
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val authToken = request.header("Authorization")

        val res = chain.proceed(request)

        if (DBG) Log.d(TAG, "Authorization ${if (authToken != null) "present" else "missing"}")

        res.code

        return res
    }

    /**
     * Marks the user as logged out and clears the stored token in LendingCorePref.
     */
    private fun cleanupLoginStates() {
        pref.setUserLoggedIn(false)
        pref.setUserToken(null)
    }
}
