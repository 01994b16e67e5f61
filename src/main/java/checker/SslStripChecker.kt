/*
 * Decides whether a plain-HTTP address upgrades to HTTPS by reading the first answer that would
 * leave HTTP. Runs on the IO dispatcher with five-second timeouts.
 */
package checker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Checks that a host's plain-HTTP address sends the client on to HTTPS. */
class SslStripChecker {

    /**
     * Requests the http:// [url], following redirects that stay on HTTP. True (safe) when the
     * answer is a redirect to an https:// address; false when the page is served over plain HTTP.
     * Throws when the host cannot be reached.
     */
    suspend fun check(url: String): Boolean = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        try {
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            code in 300..399 && location != null && URL(connection.url, location).protocol == "https"
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 5000
    }
}
