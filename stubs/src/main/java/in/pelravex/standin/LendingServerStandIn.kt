// Stand-in for the lending API host (lending*.service.example): plain JSON in the BaseResponse envelope.
package `in`.pelravex.standin

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers the lending endpoints for callers that send a user token (else 401). Each answer is
 * {status, error, data}. While [failuresLeft] > 0 it answers 500 and counts down (for retries).
 * Consent texts sent to legalLogs are kept in [consents].
 */
class LendingServerStandIn : LoopbackServer("pelravex.lending.url", "", "/") {

    @Volatile
    var failuresLeft = 0

    @Volatile
    var deviceConnect = "sync"

    val consents: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    override fun encode(json: JSONObject): ByteArray = json.toString().toByteArray()

    override fun answer(request: SeenRequest): Pair<Int, JSONObject> {
        val token = request.headers["token"]
        if (token.isNullOrEmpty()) return 401 to failure("Unauthorized")
        if (failuresLeft > 0) {
            failuresLeft--
            return 500 to failure("Server busy")
        }
        val body = if (request.body.isEmpty()) JSONObject() else JSONObject(String(request.body))
        return when (request.path.removePrefix("/")) {
            "v1/user/config" -> 200 to success(JSONObject().put("deviceConnect", deviceConnect))
            "v1/user/getModules" -> 200 to success(JSONObject().put("currentModule", "PERMISSION").put("loanType", "PL")
                .put("moduleType", "hybrid").put("showHelp", false)
                .put("platformName", request.query?.substringAfter("sdkVersion=") ?: "").put("stepper", JSONArray()))
            "v1/user/getUserDetails" -> 200 to success(JSONObject().put("mobile", "9" + token.hashCode().toString().takeLast(9).padStart(9, '0'))
                .put("gender", 0).put("allowPANEdit", true).put("allowThirdGender", false))
            "v1/user/clientSession" -> 200 to success(JSONObject().put("url", baseUrl + "journey?customer=" + body.optString("customerID")))
            "v1/user/legalLogs" -> if (body.optString("consentText").isEmpty()) 400 to failure("Consent text required") else {
                consents.add(body.getString("consentText"))
                200 to success(JSONObject().put("msg", "Consent saved"))
            }
            "v1/loan/eSignLoan" -> 200 to success(JSONObject().put("msg", "Loan signed"))
            else -> 404 to failure("Not found")
        }
    }

    private fun success(data: JSONObject) = JSONObject().put("status", true).put("error", "").put("data", data)

    private fun failure(error: String) = JSONObject().put("status", false).put("error", error)
}
