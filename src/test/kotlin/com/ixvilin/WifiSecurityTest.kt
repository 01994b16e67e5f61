/*
 * Runs the app's Wi-Fi security check end to end against servers on the loopback interface, while
 * Robolectric reports a connected Wi-Fi network. Each test writes a probe list into the check's
 * shared preferences, where every entry is an HTTPS URL and an expected certificate subject joined
 * by "_&_". It then opens the Wi-Fi page and waits for the result page, whose params carry the
 * risks found. LocalHost fronts an HTTPS server and an HTTP server on one port. makeCertificate
 * builds their certificate once per class, before any LocalHost exists.
 */
package com.ixvilin

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ixvilin.ui.root.RootNavigator
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import json.JsonUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

/** The Wi-Fi check against hosts on this machine, on a Wi-Fi network Robolectric pretends to have. */
@RunWith(RobolectricTestRunner::class)
class WifiSecurityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun matchingChainAndRedirectToHttpsIsSafe() {
        val host = LocalHost(redirect = true)
        // An empty risk string splits into a single empty element, so listOf("") means no risk was
        // found.
        assertEquals(listOf(""), runCheck(host.url + "_&_" + SUBJECT))
        host.close()
    }

    @Test
    fun plainHttpShowsStripRisk() {
        val host = LocalHost(redirect = false)
        assertEquals(listOf(app.getString(R.string.wifi_risk_ssl_strip)), runCheck(host.url + "_&_" + SUBJECT))
        host.close()
    }

    @Test
    fun otherCertificateShowsSplitRisk() {
        val host = LocalHost(redirect = true)
        // The host presents the run's certificate, but the probe expects another subject, which
        // the check reports as the ssl_split risk.
        assertEquals(listOf(app.getString(R.string.wifi_risk_ssl_split)), runCheck(host.url + "_&_CN=localhost,O=Pinned CA"))
        host.close()
    }

    @Test
    fun noReachableProbeShowsNoAccess() {
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the probe cannot connect.
        val closed = ServerSocket(0, 1, LOOPBACK).use { it.localPort }
        assertEquals(listOf(app.getString(R.string.wifi_risk_no_connect)), runCheck("https://127.0.0.1:${closed}_&_$SUBJECT"))
    }

    @Test
    fun disconnectedPageSaysSoThenConnectingRunsTheCheck() {
        val host = LocalHost(redirect = true)
        setProbes(host.url + "_&_" + SUBJECT)
        // The test starts disconnected, so the page shows the not-connected state. The
        // connectivity broadcast sent after switching to connected then starts the check.
        setWifi(connected = false)
        AppLaunch.start().use {
            compose.waitForIdle()
            AppLaunch.open(compose, "wifi_sec_page")
            compose.onNodeWithText("Not connected to Wi-Fi").assertExists()
            setWifi(connected = true)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            assertEquals(listOf(""), awaitResult())
        }
        host.close()
    }

    /** Opens the page on Wi-Fi with [probe] as the probe list; the risks the result page is given. */
    private fun runCheck(probe: String): List<String> {
        setProbes(probe)
        setWifi(connected = true)
        // use closes the scenario after the result is read, so each call starts a fresh activity.
        return AppLaunch.start().use {
            compose.waitForIdle()
            AppLaunch.open(compose, "wifi_sec_page")
            awaitResult()
        }
    }

    private fun setProbes(vararg probes: String) {
        // commit writes synchronously, so the list is in place before the app starts and reads it.
        app.getSharedPreferences("wifi_sec_config", Context.MODE_PRIVATE).edit()
            .putStringSet("wifi_check_list", probes.toSet()).commit()
    }

    private fun setWifi(connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sets a connected TYPE_WIFI network info, or none at all when disconnected.
        shadowOf(cm).setActiveNetworkInfo(
            if (connected) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
        // The SSID is set with quotes, the way WifiInfo reports named networks.
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"HomeNet\"") }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    private fun awaitResult(): List<String> {
        // Polls for up to 30 s of wall time. Each round idles 200 ms of main-looper time and
        // sleeps 20 ms so the probe threads can progress.
        val end = System.currentTimeMillis() + 30_000
        while (RootNavigator.currentRoute() != "clear_result") {
            check(System.currentTimeMillis() < end) { "no result page" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        // The result page's params argument is a JSON string whose content field holds the risks
        // joined by "||".
        val params = RootNavigator.navController()!!.currentBackStackEntry!!.arguments!!.getString("params")
        compose.waitForIdle() // no frame left pending for the next test
        val risks = JsonUtil.fromJson(params, Map::class.java)!!["content"] as String
        // The result page's Wi-Fi header: safe, or the risks found.
        compose.onNodeWithText(if (risks.isEmpty()) "Your Wi-Fi is safe" else "Risks found").assertExists()
        // For example, "a||b" gives [a, b], and an empty content gives [""].
        return risks.split("||")
    }

    /**
     * One port on 127.0.0.1 that speaks TLS and plain HTTP, as a web host does on 443 and 80: TLS
     * goes to an HTTPS server with the run's certificate, the rest to an HTTP server that either
     * redirects to HTTPS or serves the page itself.
     */
    private class LocalHost(redirect: Boolean) {
        /**
         * The public port with a backlog of 50. It only accepts connections and relays each one by
         * its first byte.
         */
        private val front = ServerSocket(0, 50, LOOPBACK)
        val url = "https://127.0.0.1:${front.localPort}"
        private val https = HttpsServer.create(InetSocketAddress(LOOPBACK, 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext)
            // Every path answers 200 with no body.
            createContext("/") { it.reply(200) }
            start()
        }
        private val http = HttpServer.create(InetSocketAddress(LOOPBACK, 0), 0).apply {
            // With redirect on, plain HTTP answers 301 to the HTTPS URL on the same port, which
            // the check treats as safe. With it off, the page is served over plain HTTP, which is
            // the strip risk.
            createContext("/") { if (redirect) it.reply(301, "$url/") else it.reply(200) }
            start()
        }

        init {
            thread(isDaemon = true) {
                // accept throws once front is closed; runCatching swallows that, and the loop
                // condition then ends the thread. Each accepted client gets its own relay thread.
                while (!front.isClosed) runCatching { front.accept() }.onSuccess { thread(isDaemon = true) { relay(it) } }
            }
        }

        private fun relay(client: Socket) {
            // The first byte picks the backend. 0x16, the TLS handshake record type, goes to the
            // HTTPS server, and anything else, such as an HTTP request line, goes to the HTTP
            // server.
            val first = client.getInputStream().read()
            // A client that closes before sending anything is closed and dropped.
            if (first < 0) return client.close()
            val backend = Socket(LOOPBACK, if (first == 0x16) https.address.port else http.address.port)
            // The byte already read is forwarded first, so the backend sees the stream whole.
            backend.getOutputStream().write(first)
            // Backend-to-client copying runs on its own thread and closes the client when the
            // backend ends. This thread copies client-to-backend and closes the backend when the
            // client's side ends.
            thread(isDaemon = true) { runCatching { backend.getInputStream().copyTo(client.getOutputStream()) }; client.close() }
            runCatching { client.getInputStream().copyTo(backend.getOutputStream()) }
            backend.close()
        }

        fun close() {
            front.close()
            // stop(0) stops each server without waiting for exchanges in progress.
            https.stop(0)
            http.stop(0)
        }

        private fun HttpExchange.reply(code: Int, location: String? = null) {
            location?.let { responseHeaders.add("Location", it) }
            // A length of -1 sends the headers with no body, and close ends the exchange.
            sendResponseHeaders(code, -1)
            close()
        }
    }

    companion object {
        /** The subject of the run's certificate, as the probe list writes it. */
        const val SUBJECT = "CN=localhost,O=Wifi Test\\, Inc."
        private val LOOPBACK: InetAddress = InetAddress.getByName("127.0.0.1")
        private lateinit var dir: File

        @BeforeClass
        @JvmStatic
        fun makeCertificate() {
            // A fresh temporary directory is made per class, and removeCertificate deletes it
            // afterwards.
            dir = Files.createTempDirectory("wifi-tls").toFile()
            val store = File(dir, "tmp.p12")
            // The JDK's keytool makes an RSA key pair with a self-signed certificate whose subject
            // is SUBJECT, valid for 2 days, in a PKCS12 store.
            val keytool = ProcessBuilder(
                File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "host",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", SUBJECT,
                "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "changeit", "-keypass", "changeit"
            ).redirectErrorStream(true).start()
            // A nonzero exit fails the class setup, with keytool's merged output as the message.
            check(keytool.waitFor() == 0) { keytool.inputStream.bufferedReader().readText() }
        }

        /** Made on first use, inside the test's sandbox, so it uses the provider the app's code gets. */
        private val sslContext: SSLContext by lazy {
            val keys = KeyStore.getInstance("PKCS12").apply { File(dir, "tmp.p12").inputStream().use { load(it, "changeit".toCharArray()) } }
            // The store's key becomes the HTTPS server's identity. No trust managers are passed,
            // since the server does not check client certificates.
            val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                .apply { init(keys, "changeit".toCharArray()) }.keyManagers
            SSLContext.getInstance("TLS").apply { init(managers, null, null) }
        }

        @AfterClass
        @JvmStatic
        fun removeCertificate() {
            dir.deleteRecursively()
        }
    }
}
