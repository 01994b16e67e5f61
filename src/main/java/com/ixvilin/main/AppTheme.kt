/*
 * Wraps Compose content in a dark Material theme whose colours come mostly from AppColors, and
 * makes white the default content colour. The palette is built once, when the object is first
 * used, and every call shares it.
 */
package com.ixvilin.main

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import theme.AppColors

/**
 * The Material theme around every activity's content, built from [AppColors].
 */
object AppTheme {

    /**
     * darkColors, so Material components take their dark-mode defaults, such as isLight being
     * false.
     */
    private val colors = darkColors(
        // BatteryScanView paints its whole page with primary under white text, and the default
        // progress indicators draw in it on the dark pages, so it is a mid blue.
        primary = Color(0xFF5B6CD9),
        primaryVariant = Color(0xFF4353B8),
        secondary = AppColors.accent(),
        secondaryVariant = AppColors.accent(),
        background = AppColors.background,
        surface = AppColors.surface(),
        onPrimary = Color.White,
        onSecondary = AppColors.titleEnabled(),
        // The only reader is DialogActivity's guide title, drawn on a white sheet, so this is
        // dark ink rather than white.
        onBackground = AppColors.titleEnabled(),
        onSurface = Color.White,
    )

    @Composable
    fun ThemedContent(content: @Composable () -> Unit) {
        // The provider sits inside MaterialTheme, so plain Text in the content reads white.
        MaterialTheme(colors = colors) {
            // Text without its own colour is white, as the pages are dark.
            CompositionLocalProvider(LocalContentColor provides Color.White, content = content)
        }
    }
}
