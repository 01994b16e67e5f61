package com.ixvilin.main

import android.os.Bundle
import androidx.activity.compose.setContent
import cef.bhl.keepalive.KeepAlive
import com.ixvilin.ui.root.FcRootView
import prefs.SettingPrefs

/**
 * The launcher activity: it hosts [FcRootView], and [instance] holds it while it is alive.
 */
class MainActivity : BaseActivity() {

    companion object {
        var instance: MainActivity? = null
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContent {
            AppTheme.ThemedContent {
                FcRootView()
            }
        }
    }

    /** Posts the app's standing notification once the launch is over: keep-alive, when Settings has it on. */
    fun fireNotification() {
        if (SettingPrefs().isKeepAlive) KeepAlive.setEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
