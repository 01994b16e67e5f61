/*
 * Probes a host two ways: one asks for a full HTTPS answer, the other only opens a TCP connection,
 * so a host can pass the second while failing the first. Both run on the IO dispatcher with
 * five-second timeouts and turn any exception into false.
 */
package checker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.net.URL

/** Tells whether a host of the probe list can be reached from the current network. */
class HttpsHostChecker {

    /** Whether [url] answers an HTTPS request over a certificate the system trusts. */
    suspend fun probeDirect(url: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Redirects are not followed, so the status is the host's own; any code, even 404,
            // counts as an answer.
            connection.instanceFollowRedirects = false
            try {
                connection.responseCode > 0
            } finally {
                connection.disconnect()
            }
        }.getOrDefault(false)
    }

    /** Whether [host] ("name" or "name:port", port 443 when not given) accepts a TCP connection. */
    suspend fun probeStripped(host: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // Prefixing the scheme lets URI split "name:port"; with no port, uri.port is -1, hence
            // 443.
            val uri = URI("https://$host")
            Socket().use {
                it.connect(InetSocketAddress(uri.host, if (uri.port == -1) 443 else uri.port), TIMEOUT_MS)
            }
            true
        }.getOrDefault(false)
    }

    private companion object {
        const val TIMEOUT_MS = 5000
    }
}
