/*
 * Builds one process-wide Retrofit client for the auth API and exposes its CrashApiService. The
 * first read of instance constructs the provider under a class lock. Construction creates
 * crashApiService, which forces the lazy Retrofit build, and that build creates the OkHttp client
 * with its header interceptor and the encrypting converter keyed from AuthClientUser. Every call
 * then passes through intercept, which reads AccountPref again on each request.
 */
package `in`.pelravex.common.network

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import `in`.pelravex.common.auth.AuthClientUser
import `in`.pelravex.common.init.CommonInitProvider
import `in`.pelravex.common.network.converters.EncryptConverterFactory
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.utils.CommonUtil
import `in`.pelravex.common.utils.SkipExclusionStrategy
import `in`.pelravex.mobileriskmanager.CrashApiService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.util.Objects
import java.util.concurrent.TimeUnit

class RetrofitProvider private constructor() {

    companion object {

        @Volatile
        private var cachedInstance: RetrofitProvider? = null

        private val peekInstance: RetrofitProvider? get() = cachedInstance

        @get:Keep
        @JvmStatic
        val instance: RetrofitProvider? get() {
            // The volatile read skips the lock once the provider exists; the second null check
            // inside the lock stops two threads that both passed the first check from each
            // creating a provider.
            return peekInstance ?: synchronized(RetrofitProvider::class.java) {
                if (peekInstance == null) {
                    cachedInstance = RetrofitProvider()
                }
                Objects.requireNonNull(peekInstance)
            }
        }

        private fun Interceptor.Chain.intercept(): Response {
            val pref = AccountPref(CommonInitProvider.requireContext())
            val request = request()

            // Requests flagged with No-Authentication are sent unchanged
            request.header("No-Authentication")?.let {
                return proceed(request)
            }

            val requestBuilder = request.newBuilder()
            requestBuilder.addHeader("Content-Encoding", "gzip")
            // Each auth header is added only when AccountPref currently holds that value, and the
            // hash header goes out only together with a bearer token.
            pref.apiKey?.let {
                requestBuilder.addHeader("x-api-key", it)
            }
            pref.accessToken?.let {
                requestBuilder.addHeader("Authorization", "Bearer $it")
                CommonUtil.getHash(CommonInitProvider.requireContext())?.let { hash ->
                    requestBuilder.addHeader("hash", hash)
                }
            }
            requestBuilder.addHeader("sdkVersionName", "2.6.0")
            // Content-Encoding is set even on requests without a body; only a request with a body
            // has that body replaced by the gzip result, keeping the same method.
            request.body?.apply {
                requestBuilder.method(request.method,
                    CommonUtil.gzip(this)
                )
            }

            return proceed(requestBuilder.build())
        }
    }

    private val gson: Gson =
        GsonBuilder()
            .setExclusionStrategies(SkipExclusionStrategy())
            .create()

    private val authRetrofit: Retrofit by lazy(::initAuthRetrofit)

    @Keep
    val crashApiService: CrashApiService = getAuthRetrofit().create(CrashApiService::class.java)

    private fun initAuthRetrofit(): Retrofit = buildAuthRetrofit()

    private fun buildAuthRetrofit(): Retrofit {
        // The pelravex.auth.url system property can override the base URL; it is read only once,
        // when the lazy client is first built.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("pelravex.auth.url", "https://auth.apis.example/v6/"))
            .client(createHttpClient())
            .addConverterFactory(createConverterFactory())
            .build()
    }

    private fun createConverterFactory(): EncryptConverterFactory {
        val authClientUser = AuthClientUser(CommonInitProvider.requireContext())
        return EncryptConverterFactory.create(
            gson,
            authClientUser.getEncryptKey(),
            authClientUser.getDecryptKey()
        )
    }

    @JvmName("readAuthRetrofit") private fun getAuthRetrofit(): Retrofit = authRetrofit

    private fun createInterceptor(): Interceptor = Interceptor { it.intercept() }

    private fun createHttpClient() = OkHttpClient.Builder().run {
        connectTimeout(29L, TimeUnit.SECONDS)
        readTimeout(29L, TimeUnit.SECONDS)
        addInterceptor(createInterceptor())
        build()
    }
}
