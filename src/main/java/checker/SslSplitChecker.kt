/*
 * Fetches the certificate chain a host actually presents on the current network, as one string to
 * compare with an expected one. resolve connects a plain socket, layers TLS over it with a trust
 * manager that accepts any chain, completes the handshake and joins the subjects of the peer's
 * certificates. Everything runs on the IO dispatcher.
 */
package checker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

/** Reads the certificate chain a host presents, to compare it with the chain it should present. */
class SslSplitChecker {

    /** The subjects of a certificate chain, leaf first, joined with no separator (RFC 2253 form). */
    class CertChain(val subjects: String) {
        /** Whether the chain is exactly [expected], written as [subjects] is. */
        fun matches(expected: String): Boolean = subjects == expected

        override fun toString(): String = subjects
    }

    /**
     * Opens a TLS connection to the host of [url] (port 443 when not given) and returns the chain
     * it presents. Any chain is accepted, since an intercepting network presents one the system
     * does not trust. Throws when the host cannot be reached.
     */
    suspend fun resolve(url: String): CertChain = withContext(Dispatchers.IO) {
        val uri = URI(url)
        val port = if (uri.port == -1) 443 else uri.port
        val context = SSLContext.getInstance("TLS")
        // No key managers and the default random source; only the trust manager is replaced.
        context.init(null, arrayOf(ChainReader), null)
        val plain = Socket()
        // Connecting the plain socket first gives the connection its own timeout.
        plain.connect(InetSocketAddress(uri.host, port), TIMEOUT_MS)
        // soTimeout then bounds every read of the handshake; with autoClose true, closing the TLS
        // socket also closes this one.
        plain.soTimeout = TIMEOUT_MS
        (context.socketFactory.createSocket(plain, uri.host, port, true) as SSLSocket).use { socket ->
            socket.startHandshake()
            // For a leaf "CN=a" under "CN=b", the result is "CN=aCN=b"; certificates that are not
            // X.509 are skipped.
            CertChain(
                socket.session.peerCertificates.filterIsInstance<X509Certificate>()
                    .joinToString("") { it.subjectX500Principal.name }
            )
        }
    }

    /** Accepts every server chain; the chain is compared afterwards. */
    private object ChainReader : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private companion object {
        const val TIMEOUT_MS = 5000
    }
}
