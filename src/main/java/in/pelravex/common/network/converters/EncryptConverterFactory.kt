package `in`.pelravex.common.network.converters

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Converter
import `in`.pelravex.mobileriskmanager.DecryptResponseBodyConverter
import `in`.pelravex.mobileriskmanager.EncryptRequestBodyConverter
import `in`.pelravex.mobileriskmanager.PublicApi
import okhttp3.RequestBody
import retrofit2.Retrofit
import okhttp3.ResponseBody

import java.lang.reflect.Type

/**
 * Retrofit converter factory that wraps Gson serialization in an encrypting request converter and
 * a decrypting response converter. Instances come only from the create overloads, since the
 * constructor is private.
 */
@Keep
class EncryptConverterFactory @Keep private constructor(
    gson: Gson,
    encryptKey: String,
    decryptKey: String = encryptKey
) : Converter.Factory() {
    private val gson: Gson
    private val encryptKey: String
    private val decryptKey: String

    init {
        this.gson = gson
        this.encryptKey = encryptKey
        this.decryptKey = decryptKey
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // The adapter is looked up from the declared body type, so each endpoint gets a Gson
        // adapter for its own type.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return EncryptRequestBodyConverter<Any>(encryptKey, gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The last argument tells whether one key is shared by both directions
        return DecryptResponseBodyConverter<Any>(
            decryptKey,
            gson,
            adapter,
            encryptKey == decryptKey
        )
    }

    companion object {
        private val TAG = EncryptConverterFactory::class.java.simpleName
        private const val DBG = false

        @JvmStatic
        @PublicApi
        @Keep
        fun create(gson: Gson, encryptKey: String): EncryptConverterFactory {
            // With only one key, decryptKey defaults to encryptKey, so response converters get
            // true for the shared-key flag.
            return EncryptConverterFactory(gson, encryptKey)
        }

        @JvmStatic
        @PublicApi
        @Keep
        fun create(
            gson: Gson,
            encryptKey: String,
            decryptKey: String
        ): EncryptConverterFactory {
            return EncryptConverterFactory(
                gson,
                encryptKey,
                decryptKey
            )
        }

        @JvmStatic
        @PublicApi
        @Keep
        fun create(encryptKey: String): EncryptConverterFactory {
            // Uses a new default Gson, so no custom type adapters or naming policies apply.
            return create(Gson(), encryptKey)
        }
    }
}
