/*
 * Hosts the Compose root inside the app theme, passes notification intents on to AppNotifier and
 * keeps a static reference to the live activity. fireNotification asks for the notification
 * permission when needed; once it is granted, or when no prompt is needed, the keep-alive setting
 * decides whether the notification goes up.
 */
package com.ixvilin.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import cef.bhl.keepalive.KeepAlive
import com.ixvilin.ui.root.FcRootView
import notification.AppNotifier
import prefs.SettingPrefs

/**
 * The launcher activity: it hosts [FcRootView], and [instance] holds it while it is alive.
 */
class MainActivity : BaseActivity() {

    companion object {
        var instance: MainActivity? = null
            private set
    }

    /**
     * Registered as a property initialiser, because launchers must exist before the activity is
     * started.
     */
    private val notifyPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) postStandingNotification() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContent {
            AppTheme.ThemedContent {
                FcRootView()
            }
        }
        // Opened from a notification: its page (handed to RootNavigator, which waits for the root view).
        if (savedInstanceState == null) AppNotifier.open(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent reaching a running activity arrives here instead of onCreate, so it is opened
        // the same way.
        AppNotifier.open(intent)
    }

    /**
     * At the end of the first launch: posts the keep-alive notification when it is on; on Android
     * 13+ the user is asked first for the permission to post notifications.
     */
    fun fireNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notifyPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            postStandingNotification()
        }
    }

    private fun postStandingNotification() {
        // The setting is read again, so turning keep-alive off in between posts nothing.
        if (SettingPrefs().isKeepAlive) KeepAlive.setEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer instance may already have set itself, so only this one's reference is cleared.
        if (instance === this) instance = null
    }
}
