/*
 * Retrofit request converter: the adapter serializes the value to JSON, PayloadCipher encrypts
 * that text with the stored key, and Gson writes the resulting payload object as the UTF-8 JSON
 * body.
 */
package `in`.pelravex.mobileriskmanager

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

/**
 * Request body: the value's JSON, encrypted with key, sent as an EncryptPayload JSON object.
 */
class EncryptRequestBodyConverter<T>(
    private val key: String,
    private val gson: Gson,
    private val adapter: TypeAdapter<*>
) : Converter<T, RequestBody> {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: T): RequestBody {
        val json = (adapter as TypeAdapter<T>).toJson(value)
        return gson.toJson(PayloadCipher.encrypt(key, json)).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
    }
}
