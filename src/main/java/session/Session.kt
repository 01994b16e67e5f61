/*
 * Ending the start session pauses ads through the app's shared ad controller; nothing here resumes
 * them.
 */
package session

import com.ixvilin.main.App

/**
 * The start's ad session: it runs while the pre-loading page may show its open ad and ends once
 * that ad was shown, failed or was skipped.
 */
object Session {

    /** Ends the session: from now on the start's open ad is paused. */
    fun finish() {
        App.adController.setAdPaused(true)
    }
}
