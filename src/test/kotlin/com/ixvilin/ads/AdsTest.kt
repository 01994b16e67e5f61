/*
 * Exercises the ad layer when its config server cannot be reached, so units come from the default
 * config and carry the default/ prefix. Most tests start the app and get past the pre-loading
 * page's open ad. They then load interstitial or native placements through AdManager and check
 * texts, events and failure counts. The last two tests check which page a first start hands over
 * to, with and without the launch page enabled.
 */
package com.ixvilin.ads

import ad.request.RequestHelper
import android.app.NotificationManager
import adstyle.AdStyles
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cef.bho.ad.mediator.publish.NativeAdView as AdContainer
import cef.bhl.ad.publish.AdManager
import com.ixvilin.AppLaunch
import com.ixvilin.R
import com.ixvilin.ads.AdTests.closeAd
import com.ixvilin.ads.AdTests.hasEvent
import com.ixvilin.ads.AdTests.shownAd
import com.ixvilin.ads.AdTests.texts
import com.ixvilin.ads.AdTests.waitFor
import com.ixvilin.ads.AdTests.waitForOpenAd
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.RootNavigator
import launch.LaunchPrefs
import prefs.Prefs
import interstitial.InterstitialHelper
import nativead.NativeAdView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAds
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/**
 * The ad layer with no ad-config server reachable (the default asset config; its own JVM) and the
 * pre-loading page's hand-over on a first start.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Starts the app and lets the pre-loading page's open ad come and go. */
    private fun startPastOpenAd() {
        AppLaunch.start()
        waitForOpenAd(compose)
        // The open ad may have failed to load or show, so closing is skipped when no dialog is
        // showing.
        shownAd()?.let { closeAd(it) }
    }

    private fun loadNative(placement: String) {
        // This stays null until the load callback fires. waitFor polls it, and the assert then
        // needs the callback to have reported true, so a failed load fails here rather than timing
        // out.
        var loaded: Boolean? = null
        AdManager.loadNative(placement) { loaded = it }
        waitFor(compose, "$placement to load") { loaded != null }
        assertEquals(true, loaded)
    }

    @Test
    fun startWithoutServerShowsOpenAdOfDefaultConfig() {
        // Holding the clock keeps the pre-loading page from finishing before the ad shows, as
        // waitForOpenAd expects.
        compose.mainClock.autoAdvance = false
        AppLaunch.start()
        waitForOpenAd(compose)
        assertTrue(texts(shownAd()!!).contains("Placeholder interstitial ad of unit default/open_ad_high"))
    }

    @Test
    fun interstitialPlacementLoadsAndShows() {
        startPastOpenAd()
        AdManager.loadFullAd("clean_interstitial")
        waitFor(compose, "the interstitial") { AdManager.isFullAdReady("clean_interstitial") }
        // show must report true, and the dialog is looked for only after the looper has run the ad
        // break below.
        assertTrue(InterstitialHelper.show(MainActivity.instance!!, "clean_interstitial"))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the ad break
        assertTrue(texts(shownAd()!!).contains("Placeholder interstitial ad of unit default/clean_interstitial_high"))
        assertTrue(hasEvent("ad_show {placement=clean_interstitial"))
    }

    @Test
    fun nativePlacementRendersItsLayout() {
        startPastOpenAd()
        loadNative("exit_native")
        val ad = AdManager.getNativeAd("exit_native")!!
        var closed = false
        // setContent replaces the activity's content with only the native ad view, so the lookups
        // below search just this ad's layout.
        compose.runOnUiThread {
            MainActivity.instance!!.setContent { NativeAdView(ad, R.layout.layout_native_home, AdStyles.homeCard()) { closed = true } }
        }
        compose.waitForIdle()
        val root = MainActivity.instance!!.window.decorView
        val headline = root.findViewById<TextView>(R.id.ad_headline)!!
        assertEquals("Stand-in ad", headline.text.toString())
        assertEquals(android.graphics.Color.WHITE, headline.currentTextColor) // the home card style
        assertTrue(texts(root).contains("Placeholder native ad of unit default/exit_native_high"))
        // The click runs on the UI thread and blocks until done. The assert right after it relies
        // on the close callback having set closed during that click.
        compose.runOnUiThread { root.findViewById<View>(R.id.ad_close)!!.performClick() }
        assertTrue(closed)
        // Walks up the parents from the headline to the nearest ad container, which the close
        // hides with GONE.
        val container = generateSequence(headline.parent) { it.parent }.filterIsInstance<AdContainer>().first()
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun noFillUnitMovesWaterfallToNextUnitAndIsCounted() {
        // Marking the high unit as no-fill makes its request fail so the waterfall moves on. The
        // property is cleared in finally so later loads fill again even when this load throws.
        System.setProperty(StandInAds.NO_FILL_PROPERTY, "default/home_native_high")
        try {
            loadNative("home_native")
        } finally {
            System.clearProperty(StandInAds.NO_FILL_PROPERTY)
        }
        // The next unit served reports the applovin network. The failed high unit appears as one
        // fail event and one count under the high tier.
        assertEquals("applovin", AdManager.getNativeAd("home_native")!!.networkName)
        assertTrue(hasEvent("ad_request {act=fail, placement=home_native, unit=default/home_native_high"))
        assertEquals(1, RequestHelper.getFailCount("high"))
    }

    @Test
    fun firstStartHandsOverToLaunchPage() {
        // firstStart = true takes the first-launch path. Here that path lands on the launch page,
        // which is left to finish the launch.
        AppLaunch.start(firstStart = true)
        compose.waitForIdle()
        assertEquals("launch", RootNavigator.currentRoute())
        assertTrue(LaunchPrefs().isFirstLauncher()) // the launch page finishes the launch
    }

    @Test
    fun firstStartWithoutLaunchPageScansDeviceAndFinishesLaunch() {
        val app = RuntimeEnvironment.getApplication()
        // With launch disabled in the app_ui prefs and notifications off, the first start skips
        // the launch page and logs splash skip. It then goes to the device scan and finishes the
        // launch itself.
        Prefs.get(app, "app_ui").edit().putString("show_launch", """{"enable":false}""").commit()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        AppLaunch.start(firstStart = true)
        compose.waitForIdle()
        assertEquals("scan_dev_info", RootNavigator.currentRoute())
        assertTrue(hasEvent("splash {act=skip}"))
        assertFalse(LaunchPrefs().isFirstLauncher())
    }

    companion object {
        // A port nothing listens on, set before the first App of this JVM starts the ad layer.
        @BeforeClass @JvmStatic
        fun noServer() {
            // ServerSocket(0) gets a free port from the system, and use closes it at once. Nothing
            // listens there when the app connects, so the config request fails.
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty("ad.config.url", "http://127.0.0.1:$port/api/adserver/mediation/get/")
        }

        @AfterClass @JvmStatic
        fun clear() {
            System.clearProperty("ad.config.url")
        }
    }
}
