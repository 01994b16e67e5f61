/*
 * Base activity that forces light theme and a light status bar on creation, and sends activity
 * results to a callback given per launch. startForResult stores the callback then launches; the
 * launcher invokes it once and clears it.
 */
package com.ixvilin.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import miui.MiuiVersion
import statusbar.StatusBarHelper

open class BaseActivity : ComponentActivity() {
    /**
     * Holds one callback only; a second startForResult before the first result arrives replaces
     * it.
     */
    private var onActivityResult: ((ActivityResult) -> Unit)? = null

    /**
     * Registered as a field initializer, before the activity is started, as result launchers
     * require.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onActivityResult?.invoke(it)
        // Cleared after use so each callback fires at most once.
        onActivityResult = null

    }

    fun fixMIUI13NavBug() {
        if (MiuiVersion.getVersion() >= 130) {
            // Waits until resumed, then 50 ms more, before making the window background
            // transparent.
            lifecycleScope.launchWhenResumed {
                delay(50)
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the app-wide default night mode to off, not just this activity's.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        StatusBarHelper.of(this).run {
            setLightStatusBar(true)
            apply()

        }
    }

    open fun startForResult(intent: Intent, onActivityResult: ((ActivityResult) -> Unit)) {
        this.onActivityResult = onActivityResult
        launcher.launch(intent)
    }


}
