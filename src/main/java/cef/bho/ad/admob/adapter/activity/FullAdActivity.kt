/*
 * Shows a preloaded native ad in its own activity. start parks the ad in a companion field and
 * launches the activity. onCreate takes the ad out, renders it into the layout's NativeAdView and
 * finishes when the ad reports closing.
 */
package cef.bho.ad.admob.adapter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import cef.bho.ad.admob.adapter.R
import cef.bho.ad.mediator.publish.NativeAdView
import nativead.PreloadedAd

/**
 * Shows a loaded native ad full screen, as an interstitial. The ad's close button (or back)
 * closes it.
 */
class FullAdActivity : ComponentActivity() {

    companion object {
        // the ad handed to the next FullAdActivity; ads cannot travel in an Intent
        private var pending: PreloadedAd? = null

        @JvmStatic
        fun start(context: Context, ad: PreloadedAd?) {
            pending = ad
            val intent = Intent(context, FullAdActivity::class.java)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = pending
        // Cleared at once, so only one activity shows the ad. A second start before onCreate
        // replaces it, and an activity created without an ad closes immediately.
        pending = null
        if (ad == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_full_ad)
        val adView = findViewById<NativeAdView>(R.id.nv_ad_view) ?: run {
            finish()
            return
        }
        adView.onAdClosed = { finish() }
        ad.render(this, adView)
    }

    @Deprecated("Back closes the ad as its close button does.")
    override fun onBackPressed() {
        // Clicking the close view runs the same path as the user's tap; without that view, back
        // just finishes.
        val close = findViewById<View>(R.id.ad_close)
        if (close != null) close.performClick() else finish()
    }
}
