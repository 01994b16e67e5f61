/*
 * Checks one app start against a local ad-config server. The companion starts the server and
 * points the ad.config.url system property at it before any test runs. The test then starts the
 * app with the Compose clock held, waits for the open ad, and checks the tracked events, the ad's
 * text and the route both before and after closing the ad. The asserted ver=server-1 and the
 * server/ unit prefix come from the served config, not the default one.
 */
package com.ixvilin.ads

import adserver.AdConfigServer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.ixvilin.AppLaunch
import com.ixvilin.ads.AdTests.closeAd
import com.ixvilin.ads.AdTests.hasEvent
import com.ixvilin.ads.AdTests.shownAd
import com.ixvilin.ads.AdTests.texts
import com.ixvilin.ads.AdTests.waitForOpenAd
import com.ixvilin.ui.root.RootNavigator
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Paths

/** The start with the ad-config stand-in server running (its own JVM: the ad layer starts once per process). */
@RunWith(RobolectricTestRunner::class)
class AdServerStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startFetchesServerConfigShowsOpenAdOnPreLoadingPageThenTab() {
        compose.mainClock.autoAdvance = false // the page's progress animation waits for the ad
        AppLaunch.start()
        // This wait relies on autoAdvance being off, so the pre-loading page cannot finish its
        // progress and leave before the ad shows.
        waitForOpenAd(compose)
        assertTrue(hasEvent("ad_config {act=suc, ver=server-1"))
        assertTrue(hasEvent("ad_preload {act=suc"))
        val ad = shownAd()!!
        assertTrue(texts(ad).contains("Placeholder interstitial ad of unit server/open_ad_high"))
        assertEquals("pre_loading", RootNavigator.currentRoute())

        // The ad is closed first and the clock released only afterwards, so the page completes its
        // progress and hands over to the home tab.
        closeAd(ad)
        compose.mainClock.autoAdvance = true
        compose.waitForIdle()
        assertEquals("home", RootNavigator.currentRoute())
    }

    companion object {
        private lateinit var server: AdConfigServer

        // Before the first App of this JVM, which starts the ad layer with this URL.
        @BeforeClass @JvmStatic
        fun startServer() {
            server = AdConfigServer.start(0, Paths.get(AdConfigServer.DEFAULT_CONFIG))
            // This must be set before AppLaunch.start reads it. stopServer clears it again so no
            // later class in the JVM reaches a stopped server.
            System.setProperty("ad.config.url", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("ad.config.url")
        }
    }
}
