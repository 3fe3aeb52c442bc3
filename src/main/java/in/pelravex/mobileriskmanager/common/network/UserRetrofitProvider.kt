package `in`.pelravex.mobileriskmanager.common.network

import androidx.annotation.Keep

import `in`.pelravex.common.create.api.CreateApiService
import `in`.pelravex.common.create.api.TokenApiService
import `in`.pelravex.common.delete.api.DeleteApiService

/**
 * Private constructor, so instances come only from getInstance.
 */
class UserRetrofitProvider private constructor() : BaseRetrofitProvider() {

    /**
     * Lazy, but the three service properties below read it in their initializers, so the Retrofit
     * instance is built when the provider is constructed.
     */
    private val retrofit by lazy { createRetrofit(authBaseUrl()) }

    @get:Keep val createApiService: CreateApiService = retrofit.create(CreateApiService::class.java)
    @get:Keep val tokenApiService: TokenApiService = retrofit.create(TokenApiService::class.java)
    @get:Keep val forgetApiService: DeleteApiService = retrofit.create(DeleteApiService::class.java)

    companion object {
        @Volatile
        private var INSTANCE: UserRetrofitProvider? = null

        @Keep
        @JvmStatic
        fun getInstance(): UserRetrofitProvider? =
                INSTANCE ?: synchronized(UserRetrofitProvider::class.java) {
                    // The second null check inside the lock stops two racing threads from each
                    // building a provider.
                    INSTANCE ?: UserRetrofitProvider().also { INSTANCE = it }
                }
    }

}
