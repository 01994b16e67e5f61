/*
 * Applies one edge-to-edge window style to any activity through a single shared helper.
 */
package com.ixvilin.main

import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

/**
 * Window setup shared by the app's activities: content is drawn edge to edge, under a
 * transparent status bar with light icons, since every page is dark.
 */
class WindowHelper private constructor() {

    companion object {
        /**
         * Created lazily on first use; the private constructor makes this the only instance.
         */
        val instance: WindowHelper by lazy { WindowHelper() }
    }

    /** Call in onCreate before setContent. */
    fun setup(activity: ComponentActivity) {
        // The navigation bar keeps the library's default style, which picks its scrim and icon
        // colour from the system theme.
        activity.enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT))
    }
}
