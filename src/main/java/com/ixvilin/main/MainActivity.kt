package com.ixvilin.main

import android.os.Bundle
import androidx.activity.compose.setContent
import com.ixvilin.ui.root.FcRootView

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

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
