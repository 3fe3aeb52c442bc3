/*
 * Retrofit response converter that parses the body as an encrypted payload, decrypts it with the
 * stored key and lets the adapter read the plaintext as the target type.
 */
package `in`.pelravex.mobileriskmanager

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import `in`.pelravex.common.model.EncryptPayload
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Response body: an EncryptPayload JSON object, decrypted with key, read as the expected type.
 * sameKey tells whether the requests were encrypted with this same key.
 */
class DecryptResponseBodyConverter<T>(
    private val key: String,
    private val gson: Gson,
    private val adapter: TypeAdapter<*>,
    private val sameKey: Boolean
) : Converter<ResponseBody, T> {

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ResponseBody): T {
        // string() reads the whole body into memory and closes it, so the body can be consumed
        // only once.
        val payload: EncryptPayload = gson.fromJson(value.string(), EncryptPayload::class.java)
        return (adapter as TypeAdapter<T>).fromJson(PayloadCipher.decrypt(key, payload))
    }
}
