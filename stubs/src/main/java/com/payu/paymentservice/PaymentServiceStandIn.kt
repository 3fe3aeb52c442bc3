// Stand-in for the payment vendor's UPI, verification and asset servers: listens on 127.0.0.1 only; every payment stays unpaid (failure) unless a test sets its result.
package com.payu.paymentservice

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * HTTP: POST /_payment (UPI initiate), /upi/return (status from the UPI screen), /upi/verify
 * (polling), /upi/finish (final answer), /merchant/postservice (commands getBinInfo,
 * eligibleBinsForEMI, calculateEmi, check_balance, answered from [dataFile]); GET /sdkAssets/smartcard_list.txt
 * (the file given to [smartCardList]); GET /tls (the TLS listener's URL and certificate, for the
 * clients that take HTTPS connections). TLS: POST /offers/transactions/validate (the offers of
 * [dataFile]) and /merchant/postservice. Event socket (line JSON): "upi-verification" answered by
 * "upi-verification-response".
 */
class PaymentServiceStandIn : AutoCloseable {

    private class Txn(val payuId: String, val txnId: String, val key: String, val amount: String, val token: String) {
        @Volatile var result: String? = null
        @Volatile var reason: String? = null
    }

    private val loopback = InetAddress.getLoopbackAddress()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(loopback, 0), 0)
    private val events = ServerSocket(0, 50, loopback)
    private val txns = ConcurrentHashMap<String, Txn>()
    private val counter = AtomicInteger()
    private val tlsServer = lazy {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASS) }
        HttpsServer.create(InetSocketAddress(loopback, 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            createContext("/offers/transactions/validate") { ex -> respond(ex) { validateOffer(JSONObject(body(ex))) } }
            createContext("/merchant/postservice") { ex -> respond(ex) { postService(form(ex)) } }
            start()
        }
    }

    /** File served as the NFC smart-card list; null answers 404. */
    @Volatile var smartCardList: File? = null

    /** The merchant's data ({"bins":[..],"emiPlans":[..],"offers":[..]}, as for PayUbizApiLayer; offers may add validTo, minTxnAmount, maxTxnAmount, offerPercentage, maxDiscountPerTxn; "balances":{"<user credentials>":{"cardNumber":..,"nameOnCard":..,"balance":..}}) that the web-service commands answer from. */
    @Volatile var dataFile: File? = null

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"
    val socketUrl: String get() = "tcp://127.0.0.1:${events.localPort}"

    init {
        http.createContext("/_payment") { ex -> respond(ex) { initiate(form(ex)) } }
        http.createContext("/upi/return") { ex -> respond(ex) { upiReturn(form(ex) + query(ex)) } }
        http.createContext("/upi/verify") { ex -> respond(ex) { verify(JSONObject(body(ex)).optString("payuId")) } }
        http.createContext("/upi/finish") { ex -> respond(ex) { verify(JSONObject(body(ex)).optString("payuId"), finish = true) } }
        http.createContext("/merchant/postservice") { ex -> respond(ex) { postService(form(ex)) } }
        http.createContext("/sdkAssets/smartcard_list.txt") { ex ->
            val file = smartCardList
            if (file == null || !file.exists()) {
                ex.sendResponseHeaders(404, -1)
            } else {
                ex.sendResponseHeaders(200, file.length())
                ex.responseBody.use { it.write(file.readBytes()) }
            }
            ex.close()
        }
        http.createContext("/tls") { ex ->
            respond(ex) {
                JSONObject().put("url", "https://127.0.0.1:${tlsServer.value.address.port}")
                    .put("cert", Base64.getEncoder().encodeToString(keyStore.getCertificate("service").encoded))
            }
        }
        http.start()
        Thread({ acceptLoop() }, "payment-events").apply { isDaemon = true }.start()
    }

    /** Sets the final status ("success", "failure", ...) of the payment with this txnid or payuId. */
    fun setResult(txnIdOrPayuId: String, status: String) {
        find(txnIdOrPayuId)?.result = status
    }

    fun payuIdOf(txnId: String): String? = find(txnId)?.payuId

    private fun find(id: String) = txns[id] ?: txns.values.firstOrNull { it.txnId == id }

    private fun initiate(params: Map<String, String>): JSONObject {
        val key = params["key"]
        val txnId = params["txnid"]
        val amount = params["amount"]
        // Only key, txnid and a numeric amount are checked here, and any sent hash is ignored,
        // unlike the PayU payment API, which rejects a request whose hash parameter does not match
        // the one it computes.
        if (key.isNullOrEmpty() || txnId.isNullOrEmpty() || amount?.toDoubleOrNull() == null) {
            return JSONObject().put("status", 0).put("message", "key, txnid and a numeric amount are required")
        }
        val txn = Txn("${1000 + counter.incrementAndGet()}", txnId, key, amount, UUID.randomUUID().toString())
        txns[txn.payuId] = txn
        return JSONObject()
            .put("status", 1).put("result", txn.payuId).put("message", "initiated")
            .put("merchantName", key).put("merchantVpa", "$key@upi").put("referenceId", txn.payuId)
            .put("amount", amount).put("txnId", txnId).put("token", txn.token)
            .put("returnUrl", "$baseUrl/upi/return?payuid=${txn.payuId}").put("intentURIData", "")
            .put("pushServiceUrl", socketUrl).put("upiPushDisabled", "0")
            .put("upiServicePollInterval", "5").put("sdkUpiPushExpiry", "300").put("sdkUpiVerificationInterval", "5")
    }

    private fun upiReturn(params: Map<String, String>): JSONObject {
        val txn = txns.values.firstOrNull { it.token == params["token"] } ?: txns[params["payuid"]]
            ?: return JSONObject().put("status", 0).put("message", "unknown transaction")
        when (params["action"] ?: params["txnstatus"]) {
            "cancelTxn", "cancel" -> { txn.result = "failure"; txn.reason = "userCancelled" }
            "failTxn", "failure" -> { txn.result = "failure"; txn.reason = params["failurereason"] }
        }
        return JSONObject().put("result", final(txn))
    }

    /** Polling answers "pending" until a result is set; finishing answers the final state at once. */
    private fun verify(payuId: String, finish: Boolean = false): JSONObject {
        val txn = txns[payuId] ?: return JSONObject().put("result", "failure")
        return JSONObject().put("result", if (txn.result == null && !finish) "pending" else final(txn))
    }

    /** The payment's outcome: the status a test set, else unpaid (failure). */
    private fun final(txn: Txn): JSONObject = JSONObject()
        .put("status", txn.result ?: "failure")
        .put("unmappedstatus", if (txn.result == null) "unpaid" else txn.result)
        .put("txnid", txn.txnId).put("mihpayid", txn.payuId).put("amount", txn.amount)
        .put("key", txn.key).put("field9", txn.reason ?: "")

    private fun data(): JSONObject = dataFile?.takeIf { it.exists() }?.let { JSONObject(it.readText()) } ?: JSONObject()

    private fun postService(params: Map<String, String>): JSONObject {
        // Only the key is required here, and no hash is read or checked, unlike the PayU merchant
        // web-service API, which needs a hash over the key, command and var1 and refuses the
        // command when that hash is wrong.
        if (params["key"].isNullOrEmpty()) return JSONObject().put("status", 0).put("msg", "key is required")
        val var1 = params["var1"]?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
        return when (params["command"]) {
            "getBinInfo" -> binInfo(var1.optString("cardBin"))
            "eligibleBinsForEMI" -> eligibleBins()
            "calculateEmi" -> calculateEmi(var1)
            "check_balance" -> balance(params["var1"] ?: "")
            else -> JSONObject().put("status", 0).put("msg", "Unknown command ${params["command"]}")
        }
    }

    private fun binInfo(cardBin: String): JSONObject {
        val bins = data().optJSONArray("bins") ?: JSONArray()
        for (i in 0 until bins.length()) {
            val bin = bins.getJSONObject(i)
            if (cardBin.isNotEmpty() && cardBin.startsWith(bin.getString("bin"))) {
                val details = JSONObject()
                    .put("isDomestic", bin.optBoolean("isDomestic", true))
                    .put("cardScheme", bin.optString("cardScheme", "UNKNOWN"))
                    .put("cardType", bin.optString("cardType", "CC"))
                    .put("issuingBank", bin.optString("issuingBank"))
                    .put("bankCode", bin.optString("bankCode"))
                    .put("isSiSupported", bin.optBoolean("isSiSupported"))
                if (bin.has("additionalCharge")) details.put("additionalCharge", bin.get("additionalCharge").toString())
                return JSONObject().put("status", 1).put("msg", "Bin found").put("cardDetails", details)
            }
        }
        return JSONObject().put("status", 0).put("msg", "Invalid card bin")
    }

    private fun eligibleBins(): JSONObject {
        val plans = data().optJSONArray("emiPlans") ?: JSONArray()
        val banks = LinkedHashMap<String, JSONArray>()
        for (i in 0 until plans.length()) {
            val plan = plans.getJSONObject(i)
            val name = plan.optString("bankShortName", plan.optString("bankCode"))
            val bins = banks.getOrPut(name) { JSONArray() }
            plan.optJSONArray("supportedBins")?.let { for (b in 0 until it.length()) bins.put(it.getString(b)) }
        }
        val list = JSONArray()
        banks.forEach { (name, bins) -> list.put(JSONObject().put("bankShortName", name).put("supportedBins", bins)) }
        return JSONObject().put("status", 1).put("binsForEmi", list)
    }

    /** The Sodexo card and balance held for the user credentials (var1), or a refusal for unknown ones. */
    private fun balance(userCredentials: String): JSONObject {
        val card = data().optJSONObject("balances")?.optJSONObject(userCredentials)
            ?: return JSONObject().put("status", 0).put("msg", "No card for user credentials $userCredentials")
        return JSONObject().put("status", 1).put("msg", "Balance fetched").put("sodexoInfo", card)
    }

    /**
     * Prices each asked plan from the request's amount: a code names a bank (all its tenures) or a
     * tenure (bank code + months, the key of its price); the instalment is by the reducing-balance formula.
     */
    private fun calculateEmi(request: JSONObject): JSONObject {
        val amount = request.optDouble("txnAmount", 0.0)
        val loan = amount + request.optDouble("additionalCharges", 0.0)
        val codes = request.optJSONArray("bankCodes") ?: JSONArray()
        val wanted = (0 until codes.length()).map { codes.getString(it) }
        val plans = data().optJSONArray("emiPlans") ?: JSONArray()
        val result = JSONObject()
        for (i in 0 until plans.length()) {
            val plan = plans.getJSONObject(i)
            val bankCode = plan.getString("bankCode")
            val months = plan.getInt("months")
            if (wanted.isNotEmpty() && bankCode !in wanted && "$bankCode$months" !in wanted) continue
            val rate = plan.optDouble("interestRate", 0.0)
            val emi = monthlyInstalment(loan, rate, months)
            val zero = JSONObject().put("total", 0.0)
            val bank = result.optJSONObject(bankCode) ?: JSONObject().also { result.put(bankCode, it) }
            bank.put("$bankCode$months", JSONObject()
                .put("transactionAmount", amount).put("emiAmount", emi).put("additionalCost", loan - amount)
                .put("bankRate", rate).put("bankCharge", 0.0).put("amount", loan)
                .put("cardType", plan.optString("emiType", "CC")).put("tenure", months.toString())
                .put("loanAmount", loan.toString()).put("offerDiscount", zero).put("nceDiscount", zero)
                .put("totalPayableAmount", emi * months).put("emi_value", emi)
                .put("emi_interest_paid", emi * months - loan))
        }
        return JSONObject().put("status", 1).put("result", result)
    }

    /**
     * Validates the sent offer keys for the sent amount against [dataFile]'s offers: the valid offer
     * with the largest discount applies; with none valid, the answer is invalid with the first failure.
     */
    private fun validateOffer(request: JSONObject): JSONObject {
        val amount = request.optDouble("amount", 0.0)
        val all = data().optJSONArray("offers") ?: JSONArray()
        val offers = (0 until all.length()).map { all.getJSONObject(it) }
        val keys = request.optJSONArray("offerKeys") ?: JSONArray()
        val result = JSONObject().put("amount", amount).put("isValid", false)
        var best: JSONObject? = null
        for (i in 0 until keys.length()) {
            val offer = offers.firstOrNull { it.optString("offerKey") == keys.getString(i) }
            val min = offer?.optDouble("minTxnAmount", 0.0) ?: 0.0
            val max = offer?.optDouble("maxTxnAmount", Double.MAX_VALUE) ?: 0.0
            val failure = when {
                offer == null -> "Invalid offer key ${keys.getString(i)}"
                offer.has("validTo") && LocalDate.parse(offer.getString("validTo")).isBefore(LocalDate.now()) -> "Offer expired"
                amount < min || amount > max -> "Amount outside the offer's limits"
                else -> null
            }
            if (failure != null) {
                if (!result.has("failureReason")) result.put("failureReason", failure)
                continue
            }
            val percent = offer!!.optDouble("offerPercentage", 0.0)
            val discount = minOf(amount, offer.optDouble("maxDiscountPerTxn", amount),
                if (percent > 0) amount * percent / 100 else offer.optDouble("discount", 0.0))
            if (best == null || discount > best.getDouble("discount")) best = JSONObject()
                .put("offerKey", offer.getString("offerKey")).put("offerType", offer.optString("offerType", "INSTANT"))
                .put("title", offer.optString("title")).put("discount", discount).put("discountedAmount", amount - discount)
                .put("minTxnAmount", min).put("maxTxnAmount", max).put("isValid", true)
        }
        val offer = best ?: return JSONObject().put("status", 0).put("result", result)
        val cashback = offer.getString("offerType") == "CASHBACK"
        val discount = offer.getDouble("discount")
        return JSONObject().put("status", 1).put("result", JSONObject().put("amount", amount).put("isValid", true)
            .put("offers", JSONArray().put(offer)).put("totalDiscountDetail", JSONObject()
                .put("totalInstantDiscount", if (cashback) 0.0 else discount).put("totalCashbackDiscount", if (cashback) discount else 0.0)
                .put("totalDiscountedAmount", if (cashback) amount else amount - discount)))
    }

    private fun acceptLoop() {
        while (!events.isClosed) {
            val client = try { events.accept() } catch (e: Exception) { return }
            Thread({ serveEvents(client) }, "payment-events-client").apply { isDaemon = true }.start()
        }
    }

    private fun serveEvents(client: Socket) = client.use {
        val out = PrintWriter(it.getOutputStream(), true)
        BufferedReader(InputStreamReader(it.getInputStream())).forEachLine { line ->
            val message = JSONObject(line)
            if (message.optString("event") == "upi-verification") {
                val reply = verify(message.optString("data"))
                out.println(JSONObject().put("event", "upi-verification-response").put("data", reply))
            }
        }
    }

    private fun respond(ex: HttpExchange, answer: () -> JSONObject) {
        val bytes = try { answer().toString() } catch (e: Exception) {
            JSONObject().put("status", 0).put("message", e.message).toString()
        }.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun body(ex: HttpExchange) = ex.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun query(ex: HttpExchange): Map<String, String> = pairs(ex.requestURI.rawQuery ?: "")

    private fun form(ex: HttpExchange): Map<String, String> = pairs(body(ex))

    private fun pairs(text: String): Map<String, String> = text.split("&").mapNotNull { pair ->
        val eq = pair.indexOf('=')
        if (eq <= 0) null else pair.substring(0, eq).lowercase() to URLDecoder.decode(pair.substring(eq + 1), "UTF-8")
    }.toMap()

    override fun close() {
        http.stop(0)
        if (tlsServer.isInitialized()) tlsServer.value.stop(0)
        events.close()
    }

    companion object {
        private val PASS = UUID.randomUUID().toString().toCharArray()

        /** A self-signed key for 127.0.0.1, made once per run by the JDK's keytool. */
        private val keyStore: KeyStore by lazy {
            val file = File.createTempFile("payment-service", ".p12").apply { delete(); deleteOnExit() }
            ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "service",
                "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", String(PASS)).redirectErrorStream(true).start().apply { inputStream.readBytes(); waitFor() }
            KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASS) } }
        }

        /** Monthly instalment of a loan by the reducing-balance formula (annual rate in percent). */
        fun monthlyInstalment(amount: Double, annualRate: Double, months: Int): Double {
            if (months <= 0) return amount
            val r = annualRate / 1200.0
            return if (r == 0.0) amount / months else amount * r * Math.pow(1 + r, months.toDouble()) / (Math.pow(1 + r, months.toDouble()) - 1)
        }
    }
}
