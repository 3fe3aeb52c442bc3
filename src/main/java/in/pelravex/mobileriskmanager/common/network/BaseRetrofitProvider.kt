package `in`.pelravex.mobileriskmanager.common.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import `in`.pelravex.common.auth.AuthClientUser
import `in`.pelravex.common.init.CommonInitProvider
import `in`.pelravex.common.network.converters.EncryptConverterFactory
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.utils.CommonUtil
import `in`.pelravex.common.utils.SkipExclusionStrategy
import `in`.pelravex.mobileriskmanager.ApiConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

import java.util.concurrent.TimeUnit

open class BaseRetrofitProvider : ApiConfig() {

    private val gson: Gson = GsonBuilder()
            .setExclusionStrategies(SkipExclusionStrategy())
            .create()

    private fun addAuthHeaders(chain: Interceptor.Chain) : Response {
        // Preferences are read on every request, so a new API key or token applies to the next
        // call without rebuilding the client.
        val accountPref = AccountPref(CommonInitProvider.requireContext())
        val originalRequest = chain.request()
        // Requests marked "No-Authentication" go out unchanged: no auth headers and no gzip. The
        // marker header itself is still sent.
        if (originalRequest.header("No-Authentication") != null) {
            return chain.proceed(originalRequest)
        }
        val newRequestBuilder = originalRequest.newBuilder()
        // This header is added even when there is no body. When a body exists it is compressed
        // below to match.
        newRequestBuilder.addHeader("Content-Encoding", "gzip")
        val apiKey = accountPref.apiKey
        if (apiKey != null) {
            newRequestBuilder.addHeader("x-api-key", apiKey)
        }
        val accessToken = accountPref.accessToken
        if (accessToken != null) {
            newRequestBuilder.addHeader("Authorization", "Bearer $accessToken")
            // The hash header is sent only alongside a bearer token.
            CommonUtil.getHash(CommonInitProvider.requireContext())?.let {
                newRequestBuilder.addHeader("hash", it)
            }
        }
        newRequestBuilder.addHeader("sdkVersionName", "2.6.0")
        val requestBody = originalRequest.body
        if (requestBody != null) {
            // Keeps the original method and swaps in the gzipped body.
            newRequestBuilder.method(originalRequest.method, CommonUtil.gzip(requestBody))
        }
        return chain.proceed(newRequestBuilder.build())
    }

    private fun createConverterFactory() : EncryptConverterFactory {
        // Keys are read once here, so later key changes only take effect in a Retrofit built
        // afterwards.
        val authClientUser = AuthClientUser(CommonInitProvider.requireContext())
        val encryptKey = authClientUser.getEncryptKey()
        val decryptKey = authClientUser.getDecryptKey()
        return EncryptConverterFactory.create(gson, encryptKey, decryptKey)
    }

    private fun createInterceptor() : Interceptor {
        return Interceptor {
            chain -> addAuthHeaders(chain)
        }
    }

    private fun createHttpClient() : OkHttpClient {
        // Both timeouts are 29 seconds.
        val connectTimeoutInSeconds = 29L
        val readTimeoutInSeconds = 29L
        val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
        clientBuilder.addInterceptor(createInterceptor())
        return clientBuilder.build()
    }

    /**
     * Each call builds a new OkHttpClient and converter factory. Nothing is shared between
     * Retrofit instances.
     */
    fun createRetrofit(baseUrl: String) : Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addConverterFactory(createConverterFactory())
                .build()
    }

    companion object {
    }
}
