// Stand-in base for the remote risk and auth hosts: an HTTP server on 127.0.0.1 (gunzips, decrypts and answers encrypted).
package `in`.pelravex.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import `in`.pelravex.common.model.EncryptPayload
import com.google.gson.Gson
import `in`.pelravex.mobileriskmanager.PayloadCipher
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

/**
 * A request as the server saw it: path (below the base URL), headers and the body bytes after gzip.
 */
class SeenRequest(val path: String, val headers: Map<String, String>, val body: ByteArray, val contentType: String?)

abstract class LoopbackServer(private val urlProperty: String, private val key: String) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    protected val gson = Gson()
    val requests: MutableList<SeenRequest> = java.util.Collections.synchronizedList(ArrayList())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v6/"

    /** Starts listening and points the client setting (system property) at this server. */
    fun start(): LoopbackServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        System.setProperty(urlProperty, baseUrl)
        return this
    }

    fun stop() {
        System.clearProperty(urlProperty)
        server.stop(0)
    }

    /** Answers one request: (status, JSON body to encrypt). */
    protected abstract fun answer(request: SeenRequest): Pair<Int, JSONObject>

    protected fun decrypt(request: SeenRequest): JSONObject =
        JSONObject(PayloadCipher.decrypt(key, gson.fromJson(String(request.body), EncryptPayload::class.java)))

    private fun handle(exchange: HttpExchange) {
        val raw = exchange.requestBody.readBytes()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = if (headers["content-encoding"] == "gzip" && raw.isNotEmpty()) GZIPInputStream(raw.inputStream()).readBytes() else raw
        val request = SeenRequest(exchange.requestURI.path.removePrefix("/v6/"), headers, body, headers["content-type"])
        requests.add(request)
        val (status, json) = try {
            answer(request)
        } catch (e: Exception) {
            400 to JSONObject().put("message", "Bad request: ${e.message}")
        }
        val out = gson.toJson(PayloadCipher.encrypt(key, json.toString())).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }
}
