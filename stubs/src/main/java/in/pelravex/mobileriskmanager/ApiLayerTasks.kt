// Stand-in for the payment vendor API layer's request plumbing (renamed library types): base request, hash hand-off, and the tasks that post to the payment service set by the system property "payu.service.url".
package `in`.pelravex.mobileriskmanager

import android.os.Handler
import android.os.Looper
import com.payu.base.models.PayUPaymentParams
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Receives the hashes the merchant signed for a request. */
interface HashResultHandler {
    fun onHashGenerated(map: HashMap<String, String>)
}

interface CardBinInfoCallback {
    fun handleResponse(payuResponse: PayuResponse?)
}

interface ApiRequestCallback {
    fun handleResponse(payuResponse: PayuResponse?)
}

interface ResponseListener {
    fun onSuccess(payuResponse: PayuResponse?)
}

/**
 * One web-service call. Its hash is asked for under [requestId] (PaymentHelper.getHash); when it
 * arrives the subclass's fetch step builds the request and sends it.
 */
abstract class BaseApiRequest(val payuBizParams: PayuBizParams) : HashResultHandler {
    val apiRequest: ApiRequest = PaymentHelper.environmentMapper()
    val environment: Int get() = apiRequest.environment
    val requestId: String get() = getApiName().ifEmpty { getCommandName().ifEmpty { getRequestType() } }

    open fun handleResponse(payuResponse: PayuResponse?) {}
    open fun getApiName(): String = ""
    open fun getCommandName(): String = ""
    open fun getRequestType(): String = ""
    open fun fetchBinInfo(mwtTokensMap: HashMap<String, String>) {}
    open fun fetchEligibleBins(params: HashMap<String, String>) {}
    open fun checkBalance(mHashMap: HashMap<String, String>) {}

    override fun onHashGenerated(map: HashMap<String, String>) {
        when (requestId) {
            getApiName() -> fetchBinInfo(map)
            getCommandName() -> fetchEligibleBins(map)
            else -> checkBalance(map)
        }
    }
}

/** Builds the map the merchant signs: the hash's name and the text to sign (key|name|txnid|). */
class HashGenerator(private val params: PayUPaymentParams, private val extra: Any?) {
    fun generateHash(hashName: String): HashMap<String, String?> = hashMapOf(
        "hashName" to hashName,
        "hashString" to "${params.key}|$hashName|${params.transactionId}|"
    )
}

/** Posts form bodies to {payu.service.url}/merchant/postservice?form=2; with no service set, answers an error without any network call. */
internal object PaymentServiceClient {
    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    fun post(body: String?, deliver: (PayuResponse) -> Unit) {
        executor.execute {
            val response = parse(send(body))
            main.post { deliver(response) }
        }
    }

    private fun send(body: String?): String? {
        val base = System.getProperty("payu.service.url") ?: return null
        return try {
            val connection = URL("$base/merchant/postservice?form=2").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write((body ?: "").toByteArray()) }
            connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            null
        }
    }

    /** {"status":1|0,"msg":..,"cardDetails":{..},"binsForEmi":[..],"result":{..}} → PayuResponse; an answer with "sodexoInfo" (a balance) is read as the options response. */
    fun parse(text: String?): PayuResponse {
        val json = try { text?.let { JSONObject(it) } } catch (e: Exception) { null }
        val response = json?.takeIf { it.has("sodexoInfo") }?.let { PaymentRequestConfig.fromJson(it) } ?: PayuResponse()
        val info = ResponseInfo()
        response.responseInfo = info
        if (json == null) {
            info.code = 5016
            info.status = "ERROR"
            info.result = "Payment service not reachable"
            return response
        }
        response.rawResponse = json
        response.isSuccess = json.optInt("status") == 1
        info.code = if (response.isSuccess) 0 else 5019
        info.status = if (response.isSuccess) "SUCCESS" else "ERROR"
        info.result = json.optString("msg", null)
        json.optJSONObject("cardDetails")?.let { c ->
            response.cardDetails = CardDetails().apply {
                isDomestic = c.optBoolean("isDomestic")
                cardScheme = c.optString("cardScheme", null)
                cardType = c.optString("cardType", null)
                issuingBank = c.optString("issuingBank", null)
                additionalCharge = c.optString("additionalCharge", null)
                hasAdditionalCharge = additionalCharge != null
                gstFlat = c.optString("gstFlat", null)
                isSiSupported = c.optBoolean("isSiSupported")
                bankCode = c.optString("bankCode", null)
            }
        }
        json.optJSONArray("binsForEmi")?.let { bins ->
            for (i in 0 until bins.length()) {
                val b = bins.getJSONObject(i)
                response.binSupportInfo.add(CardBinInfoProvider().apply {
                    binDetails = b.optString("bankShortName", null)
                    supportedBins = b.optJSONArray("supportedBins")?.let { a -> ArrayList((0 until a.length()).map { a.getString(it) }) }
                })
            }
        }
        return response
    }
}

class ApiCallHandler(private val callback: CardBinInfoCallback) {
    fun execute(request: ApiRequest?) = PaymentServiceClient.post(request?.postData) { callback.handleResponse(it) }
}

class EligibleBinsRequest(private val callback: ApiRequestCallback) {
    fun execute(request: ApiRequest?) = PaymentServiceClient.post(request?.postData) { callback.handleResponse(it) }
}

class ApiRequestTask(private val listener: ResponseListener) {
    fun start(request: ApiRequest?) = PaymentServiceClient.post(request?.postData) { listener.onSuccess(it) }
}

/** A request whose result arrives in onResponse once sendRequest has posted it. */
interface PayuRequestTask {
    fun onResponse(payuResponse: PayuResponse?)
    fun sendRequest()
    fun getHashName(): String
}

/** An EMI request that is sent once the merchant has signed its hash. */
abstract class BaseEmiTask(paymentParams: PayUPaymentParams, val payuBizParams: PayuBizParams) : PayuRequestTask, HashResultHandler {
    val environment: Int = PaymentHelper.environmentMapper().environment
    fun hashName(): String = getHashName()

    override fun onHashGenerated(map: HashMap<String, String>) = sendRequest()
}

/** The EMI calculation request body. */
class PaymentRequest private constructor(val body: JSONObject) {
    class PaymentRequestBuilder {
        private val json = JSONObject()
        fun amount(v: Long) = apply { json.put("txnAmount", v) }
        fun additionalCharges(v: Long) = apply { json.put("additionalCharges", v) }
        fun offers(v: JSONArray) = apply { json.put("offers", v) }
        fun bankCodes(v: List<String>?) = apply { json.put("bankCodes", JSONArray(v ?: emptyList<String>())) }
        fun emiCodes(v: List<String>?) = apply { v?.let { json.put("emiCodes", JSONArray(it)) } }
        fun skuDetails(v: String?) = apply { v?.let { json.put("skuDetails", it) } }
        fun autoApplyOffer(v: Boolean) = apply { json.put("autoApplyOffer", v) }
        fun build() = PaymentRequest(json)
    }
}

/** Sends an EMI calculation for the merchant key as the "calculateEmi" command. */
class PayuApiRequest(private val key: String?, private val environment: Int) {
    fun execute(request: PaymentRequest, listener: PayuRequestTask, task: BaseEmiTask) {
        val builder = ApiRequestBuilder().withKey(key).withCommand("calculateEmi")
        builder.setPayload(request.body.toString())
        val post = ApiRequestExecutor(builder).execute()
        if (post.code != 0) {
            listener.onResponse(PaymentServiceClient.parse(null))
            return
        }
        PaymentServiceClient.post(post.result) { listener.onResponse(it) }
    }
}
