/*
 * Tests the activation start-up flow against a local ActivationServer on a free port. It checks
 * both what the app stores in its activation.pre preferences and which install and sign-in
 * requests the server received. Each test points the app at the server through the activation
 * prefs, supplies the advertising ID and optionally the install referrer through system
 * properties, and clears the stored state before calling Activation.start. Requests go out in the
 * background, so awaitSignins polls the server before anything is asserted.
 */
package com.ixvilin.activation

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.os.Looper
import app.activation.Activation
import app.activation.ActivationData
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Prefs
import standin.ActivationServer
import java.time.Duration

/** Activation through the app's start code (Activation.start, as App runs it) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * As a getter, each read fetches the preferences from the current application.
     */
    private val prefs: SharedPreferences get() = app.getSharedPreferences("activation.pre", Context.MODE_PRIVATE)
    private lateinit var server: ActivationServer

    @Before
    fun setUp() {
        // Port 0 lets the server bind any free port, and the actual port is written into the
        // config below.
        server = ActivationServer.start(0)
        Prefs.get(app, "activation").edit()
            .putString("server", """{"host":"http://127.0.0.1:${server.port}/"}""").commit()
        // Supplying an advertising ID through this property means the requests need not wait for
        // the lookup to time out.
        System.setProperty(AdvertisingIdClient.GAID_PROPERTY, "38400000-8cf0-11bd-b23e-10b96e40000d")
        // App.onCreate already ran the start without the server: begin from a fresh install.
        prefs.edit().clear().commit()
    }

    @After
    fun tearDown() {
        // Clearing both properties keeps one test's advertising ID or referrer from reaching the
        // next test.
        server.stop()
        System.clearProperty(AdvertisingIdClient.GAID_PROPERTY)
        System.clearProperty(InstallReferrerClient.REFERRER_PROPERTY)
    }

    private fun awaitSignins(count: Int) {
        // Uses a 10 s wall-clock deadline, polling every 20 ms, and fails naming the sign-in
        // number it waited for.
        val end = System.currentTimeMillis() + 10_000
        while (server.signins().size < count) {
            check(System.currentTimeMillis() < end) { "no sign-in #$count within 10 s" }
            Thread.sleep(20)
        }
    }

    @Test
    fun firstStartStoresIdsAndTheDidTheServerAssigned() {
        Activation.start(app)
        awaitSignins(1)

        // single fails unless exactly one install request arrived.
        val install = server.installs().single()
        assertEquals(install.did, prefs.getString("did", null))
        assertEquals(36, prefs.getString("sid", "")!!.length)
        // On a first start, lastver and curver both hold the installed version, 1.5.0.
        assertEquals("1.5.0", prefs.getString("lastver", null))
        assertEquals("1.5.0", prefs.getString("curver", null))
        assertEquals(install.params["insttime"], prefs.getLong("insttime", 0).toString())
        // On the first start, fstopen equals insttime.
        assertEquals(prefs.getLong("insttime", 0), prefs.getLong("fstopen", 0))
        assertEquals(install.did, server.signins().single().did)
    }

    @Test
    fun secondStartKeepsTheIdsAndReportsTheVersionChange() {
        Activation.start(app)
        awaitSignins(1)
        val sid = prefs.getString("sid", null)
        val did = prefs.getString("did", null)

        // Raising the installed versionName to 1.6.0 makes the second start see a version change
        // while the stored ids stay the same.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.6.0"
        Activation.start(app)
        awaitSignins(2)

        assertEquals(sid, prefs.getString("sid", null))
        assertEquals(did, prefs.getString("did", null))
        // There is still only one install request, because the second start only signs in.
        assertEquals(1, server.installs().size)
        assertTrue(ActivationData.getInstance().isVersionChanged)
        assertEquals("1.5.0", prefs.getString("lastver", null))
        assertEquals("1.6.0", prefs.getString("curver", null))
        val signin = server.signins()[1]
        assertEquals(did, signin.did)
        // lastver keeps the version from before the change, 1.5.0, while appver carries the new
        // one.
        assertEquals("1.5.0", signin.params["lastver"])
        assertEquals("1.6.0", signin.params["appver"])
    }

    @Test
    fun channelRefreshStoresTheReferrerAndTheInstallCarriesIt() {
        // The referrer's utm_source, utm_medium and who values are stored separately as cha, sub
        // and who, with who parsed to the Int 7.
        val referrer = "utm_source=partner&utm_medium=banner&who=7"
        System.setProperty(InstallReferrerClient.REFERRER_PROPERTY, referrer)
        Activation.start(app)
        awaitSignins(1)

        assertEquals(referrer, prefs.getString("instinfo", null))
        assertEquals("partner", prefs.getString("cha", null))
        assertEquals("banner", prefs.getString("sub", null))
        assertEquals(7, prefs.getInt("who", 0))
        assertEquals("partner", prefs.getString("install_channel", null))
        val install = server.installs().single().params
        assertEquals(referrer, install["instinfo"])
        assertEquals("banner", install["sub"])
        // In the request, who goes back to a string.
        assertEquals("7", install["who"])
    }

    @Test
    fun withoutPlayServicesTheRequestsGoOutAfterTheGaidTimeout() {
        // Without the advertising ID property, the requests wait for the advertising ID lookup to
        // time out.
        System.clearProperty(AdvertisingIdClient.GAID_PROPERTY)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        Activation.start(app)
        // The wait is timed on the main looper. Real time alone sends nothing, while idling the
        // looper for 3 s below lets the timeout pass.
        Thread.sleep(300)
        assertEquals(0, server.signins().size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        awaitSignins(1)
        assertEquals(server.installs().single().did, prefs.getString("did", null))
        // With no advertising ID obtained, the stored gaid is absent or empty.
        assertEquals("", prefs.getString("gaid", ""))
    }
}
