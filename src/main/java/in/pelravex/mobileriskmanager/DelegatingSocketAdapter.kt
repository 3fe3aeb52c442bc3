/*
 * Adapts sockets through a SocketAdapter that a factory builds lazily. The first supported socket
 * creates the delegate, which is cached and reused for every later call. Until then, protocol
 * lookups return null and TLS configuration does nothing.
 */
package `in`.pelravex.mobileriskmanager

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory,
) : SocketAdapter {
    private var delegate: SocketAdapter? = null

    /**
     * Synchronized, so concurrent first calls create only one delegate.
     */
    @Synchronized
    private fun selectDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.isSupported(sslSocket)) {
            delegate = socketAdapterFactory.createAdapter(sslSocket)
        }
        return delegate
    }

    /**
     * Matching asks the factory for each socket and never creates the delegate.
     */
    override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.isSupported(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket) =
        selectDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        selectDelegate(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun isSupported() = true

    interface SocketAdapterFactory {
        fun isSupported(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
