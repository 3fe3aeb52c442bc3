// Stand-in for the risk manager host (riskmanager.apis.example): keeps the upload batches it is sent.
package `in`.pelravex.standin

import org.json.JSONObject

/**
 * Accepts batches (POST <endpoint>) from callers that send an API key; keeps them by endpoint.
 * While [rejecting] is set it answers 503 and keeps nothing.
 */
class RiskServerStandIn(key: String) : LoopbackServer("pelravex.risk.url", key) {

    val batches: MutableMap<String, MutableList<JSONObject>> = java.util.concurrent.ConcurrentHashMap()

    @Volatile
    var rejecting = false

    override fun answer(request: SeenRequest): Pair<Int, JSONObject> {
        if (request.headers["x-api-key"].isNullOrEmpty()) return 401 to JSONObject().put("status", "fail").put("message", "Missing API key")
        if (rejecting) return 503 to JSONObject().put("status", "fail").put("message", "Unavailable")
        val batch = decrypt(request)
        batches.getOrPut(request.path) { java.util.Collections.synchronizedList(ArrayList()) }.add(batch)
        return 200 to JSONObject().put("status", "success").put("message", "Received ${batch.getJSONArray("data").length()} items")
    }
}
