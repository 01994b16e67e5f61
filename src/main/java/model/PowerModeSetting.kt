/*
 * Describes one setting row of a battery mode. iconRes, desc and descStyle only return icon,
 * subtitle and titleStyle, so the title and the value share one style. By default that style is
 * white at 45% opacity and 13 sp.
 */
package model

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * One setting of a battery mode: its [title], the value the mode gives it ([subtitle], shown as
 * [desc] in [titleStyle] / [descStyle]), its [icon] ([iconRes]) and [goAction], which applies it.
 * Settings that only inform keep the empty action.
 */
class PowerModeSetting(
    val title: String,
    val subtitle: String,
    @DrawableRes val icon: Int,
    val titleStyle: TextStyle = TextStyle(color = Color.White.copy(alpha = 0.45f), fontSize = 13.sp),
    val goAction: () -> Unit = {},
) {
    @get:DrawableRes
    val iconRes: Int get() = icon

    val desc: String get() = subtitle

    val descStyle: TextStyle get() = titleStyle
}
