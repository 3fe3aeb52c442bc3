/*
 * Connects Android's SSLSockets API to OkHttp's SocketAdapter contract. buildIfSupported returns
 * an adapter only where the platform check passes. The adapter then matches sockets, turns on
 * session tickets and ALPN before the handshake, and reads back the negotiated protocol
 * afterwards.
 */
package `in`.pelravex.mobileriskmanager

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

@SuppressLint("NewApi")
@ExperimentalApi
class AndroidSocketAdapter : SocketAdapter {

    @ExperimentalApi
    companion object {

        /** Build and return the adapter if its supported by the platform */
        fun buildIfSupported(): SocketAdapter? = if (isSupported()) AndroidSocketAdapter() else null

        /**
         * Both conditions must hold. SSLSockets first appears in API 29, so on older devices
         * buildIfSupported returns null.
         */
        fun isSupported(): Boolean = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
    }

    override fun isSupported() = Companion.isSupported()

    override fun matchesSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = sslSocket.applicationProtocol
        // A null and an empty string both mean no protocol was agreed, so callers only ever see
        // null or a real protocol name.
        return if (protocol == null || protocol == "") {
            null
        } else {
            protocol
        }
    }

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            // Enable session tickets.
            SSLSockets.setUseSessionTickets(sslSocket, true)

            // Enable ALPN.
            val sslParameters = sslSocket.sslParameters
            val protocolArray = Platform.alpnProtocolNames(protocols).toTypedArray()
            sslParameters.applicationProtocols = protocolArray
            // The parameters object is a copy, so the ALPN list only takes effect once it is
            // assigned back to the socket.
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            throw IOException("Android internal error", iae)
        }
    }
}
