// Stand-in for the auth host (auth.apis.example): account API (create, FCM token, delete) and crash report upload.
package `in`.pelravex.standin

import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID

/**
 * token_generator creates a user (token, username, user hash) for an API key and customer id;
 * fcmtoken and deleteuser need a token it issued; signedurl gives an upload URL on this server,
 * where upload/<path> keeps the multipart "crash" part.
 */
class AuthServerStandIn(key: String) : LoopbackServer("pelravex.auth.url", key) {

    class User(val username: String, val userHash: String, var fcmToken: String? = null)

    val users: MutableMap<String, User> = java.util.concurrent.ConcurrentHashMap()
    val uploads: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    @Volatile
    var rejectUploads = false

    override fun answer(request: SeenRequest): Pair<Int, JSONObject> = when {
        request.path == "token_generator" -> createUser(decrypt(request))
        request.path == "fcmtoken" -> withUser(request) { user ->
            user.fcmToken = decrypt(request).getString("fcm_token")
            200 to status("success", "Token saved")
        }
        request.path == "deleteuser" -> withUser(request) { user ->
            users.values.remove(user)
            200 to status("success", "User deleted")
        }
        request.path == "signedurl" -> 200 to JSONObject().put("url", baseUrl + "upload/" + decrypt(request).getString("path"))
        request.path.startsWith("upload/") -> upload(request)
        else -> 404 to status("fail", "Unknown path ${request.path}")
    }

    private fun createUser(body: JSONObject): Pair<Int, JSONObject> {
        if (body.optString("key").isEmpty() || body.optString("customer_id").isEmpty()) return 400 to status("fail", "Key and customer id required")
        val hash = MessageDigest.getInstance("SHA-256").digest((body.getString("key") + body.getString("customer_id")).toByteArray())
            .joinToString("") { "%02x".format(it) }
        val token = UUID.randomUUID().toString()
        val user = User("user-" + hash.take(8), hash)
        users[token] = user
        val flows = JSONObject()
        for (flow in listOf("flow_permissions", "flow_device_match", "flow_logs")) flows.put(flow, true)
        return 200 to JSONObject().put("access_token", token).put("username", user.username).put("user_hash", user.userHash)
            .put("flow_data", flows).put("data_reset", false).put("cancel_sync", false).put("status", "success")
    }

    private fun withUser(request: SeenRequest, block: (User) -> Pair<Int, JSONObject>): Pair<Int, JSONObject> {
        val user = users[request.headers["authorization"]?.removePrefix("Bearer ")] ?: return 401 to status("fail", "Unknown token")
        return block(user)
    }

    private fun upload(request: SeenRequest): Pair<Int, JSONObject> {
        if (rejectUploads) return 500 to status("fail", "Upload failed")
        val boundary = request.contentType!!.substringAfter("boundary=")
        val parts = String(request.body).split("--$boundary")
        val crash = parts.first { it.contains("name=\"crash\"") }
        uploads[request.path.removePrefix("upload/")] = crash.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        return 200 to status("uploaded", "Stored")
    }

    private fun status(status: String, message: String) = JSONObject().put("status", status).put("message", message)
}
