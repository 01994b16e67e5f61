/*
 * Shared helpers that let the ad tests read what the app did through Robolectric. Tracked events
 * come from log entries under the EventTracker tag, the shown ad from the latest dialog that is
 * still showing, and visible text from a recursive walk of the view tree. waitFor is a polling
 * loop that drives the main looper and, on request, the Compose clock. waitForOpenAd chains two
 * such waits: first for the open ad's load outcome, then for the pre-loading page's preload
 * outcome.
 */
package com.ixvilin.ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import cef.bhl.ad.publish.AdManager
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** What the ad tests look at: tracked events, the shown ad dialog, the texts of views. */
object AdTests {
    /** The events tracked in this test, e.g. `ad_show {placement=open_ad, ...}`. */
    fun events(): List<String> = ShadowLog.getLogsForTag("EventTracker").map { it.msg }

    /**
     * Matching is by prefix because each event carries more fields after the ones a test names, so
     * a prefix such as ad_preload {act=suc may stop at any field.
     */
    fun hasEvent(prefix: String): Boolean = events().any { it.startsWith(prefix) }

    /**
     * Runs the main looper (ad callbacks, the config answer) until [done], for up to 15 s of real
     * time; with [frames] the Compose clock moves too (animations, delays on the page).
     */
    fun waitFor(compose: ComposeTestRule, what: String, frames: Boolean = false, done: () -> Boolean) {
        // The deadline is in wall time, not the Compose clock, since the clock may be held. Each
        // pass idles the looper, moves the clock 16 ms (one frame) or not at all, and sleeps 10 ms
        // so background threads can answer.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("waiting for $what; events: ${events()}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(if (frames) 16 else 0)
            Thread.sleep(10)
        }
    }

    /**
     * After a start with the Compose clock held: waits for the open ad's load, then runs the
     * pre-loading page (its 1.5 s minimum before the ad is shorter than its 3 s progress) until it
     * showed the ad or gave up.
     */
    fun waitForOpenAd(compose: ComposeTestRule) {
        // Either a success or a failure event ends the wait. So does an ad that is already ready,
        // which covers a load that finished before the wait began.
        waitFor(compose, "the open ad to load") {
            hasEvent("ad_load {act=suc, placement=open_ad") || hasEvent("ad_load {act=fail, placement=open_ad") ||
                AdManager.isFullAdReady(AdManager.OPEN_AD_PLACEMENT)
        }
        waitFor(compose, "the open ad", frames = true) { hasEvent("ad_preload {act=suc") || hasEvent("ad_preload {act=fail") }
    }

    /**
     * Collects TextView texts depth-first in child order. Other views add nothing, so an empty
     * list means no text was found, not an error.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The stand-in full-screen ad on screen, if any. */
    fun shownAd(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** Taps the stand-in full-screen ad's Close button. */
    fun closeAd(ad: View) {
        val found = ArrayList<View>()
        ad.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT)
        // first() throws NoSuchElementException when no view shows Close. Idling the looper
        // afterwards runs the close callbacks before the caller checks anything.
        found.first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
