package `in`.pelravex.mobileriskmanager

import com.google.gson.Gson
import com.google.gson.TypeAdapter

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
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(PayloadCipher.encrypt(key, json)))
    }
}
