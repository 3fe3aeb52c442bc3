// Stand-ins for okio/OkHttp types the utility copies use under other names; they hand on to okio 3 and OkHttp 4.
package `in`.pelravex.mobileriskmanager

import javax.net.ssl.SSLSocket

typealias Buffer = okio.Buffer
typealias Timeout = okio.Timeout
typealias BufferedSource = okio.BufferedSource
typealias InflaterSource = okio.InflaterSource
typealias Protocol = okhttp3.Protocol
typealias ErrorCode = okhttp3.internal.http2.ErrorCode

/** okio.ForwardingSink over the package's own [Sink]. */
abstract class ForwardingSink(val delegate: Sink) : Sink {
    override fun write(source: Buffer, byteCount: Long) = delegate.write(source, byteCount)
    override fun flush() = delegate.flush()
    override fun timeout(): Timeout = delegate.timeout()
    override fun close() = delegate.close()
}

/** OkHttp's platform facts. */
object Platform {
    val isAndroid: Boolean
        get() = okhttp3.internal.platform.Platform.isAndroid
    fun buildProtocolList(protocols: List<Protocol>): List<String> =
        okhttp3.internal.platform.Platform.alpnProtocolNames(protocols)
}

/** OkHttp's TLS socket adapter, with both member names the adapters use. */
interface SocketAdapter {
    fun isSupported(): Boolean = true
    fun isAvailable(): Boolean = isSupported()
    fun isSupportedSocket(sslSocket: SSLSocket): Boolean = false
    fun isSupported(sslSocket: SSLSocket): Boolean = isSupportedSocket(sslSocket)
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
