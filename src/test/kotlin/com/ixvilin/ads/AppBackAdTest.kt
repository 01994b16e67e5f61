/*
 * Checks the app-back open ad in a JVM of its own. After the start-up ad is dealt with and the
 * settings page is open, a ready open ad is refused while the app stays in front. The activity is
 * then sent to CREATED, 61 s pass on the main looper, and it resumes. That return must start
 * OpenAdBgActivity, which shows the open ad and finishes once the ad is closed, leaving the
 * settings page on top.
 */
package com.ixvilin.ads

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import cef.bhl.ad.OpenAdBgActivity
import cef.bhl.ad.publish.AdManager
import com.ixvilin.AppLaunch
import com.ixvilin.ads.AdTests.closeAd
import com.ixvilin.ads.AdTests.shownAd
import com.ixvilin.ads.AdTests.texts
import com.ixvilin.ads.AdTests.waitFor
import com.ixvilin.ads.AdTests.waitForOpenAd
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.RootNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The app-back ad, in its own JVM: no ad of an earlier test is left on screen. */
@RunWith(RobolectricTestRunner::class)
class AppBackAdTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun returnAfterAMinuteShowsTheOpenAdOverThePageLeft() {
        val scenario = AppLaunch.start()
        waitForOpenAd(compose)
        shownAd()?.let { closeAd(it) }
        AppLaunch.open(compose, "setting_page")
        AdManager.loadFullAd(AdManager.OPEN_AD_PLACEMENT)
        waitFor(compose, "the open ad") { AdManager.isFullAdReady(AdManager.OPEN_AD_PLACEMENT) }
        // The pre-loading page has gone: an open ad arriving now does not show there.
        assertTrue(AdManager.showFullScreenAd(AdManager.OPEN_AD_PLACEMENT, MainActivity.instance!!) {}.isFailure)

        val app = RuntimeEnvironment.getApplication()
        // Drains every activity start recorded so far, so the one read after the resume is the
        // start that the return caused.
        while (shadowOf(app).nextStartedActivity != null) Unit
        scenario.moveToState(Lifecycle.State.CREATED)
        // This is just over the minute named in the test, spent while the activity is not resumed.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        scenario.moveToState(Lifecycle.State.RESUMED)
        val started = shadowOf(app).nextStartedActivity!!
        assertEquals(OpenAdBgActivity::class.java.name, started.component!!.className)
        // Robolectric only records the start intent, so the test builds and sets up the activity
        // from it itself.
        val screen = Robolectric.buildActivity(OpenAdBgActivity::class.java, started).setup().get()
        // Lets the screen's posted work run before the ad dialog is polled for.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        waitFor(compose, "the app-back ad") { shownAd() != null }
        assertTrue(texts(shownAd()!!).contains("Placeholder interstitial ad of unit default/open_ad_high"))
        closeAd(shownAd()!!)
        assertTrue(screen.isFinishing)
        assertEquals("setting_page", RootNavigator.currentRoute())
    }
}
