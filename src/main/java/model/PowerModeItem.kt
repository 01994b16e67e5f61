/*
 * Describes one row of the power mode page. desc and subItems return the same values as subtitle
 * and items. Every row carries the same pair of selection marks, and the page picks one by whether
 * the row's mode is active.
 */
package model

import androidx.annotation.DrawableRes
import com.ixvilin.R

/**
 * One battery mode on the power mode page: its [title], [subtitle] ([desc]), [icon], the [mode]
 * it switches to and the settings [items] ([subItems]) that switching applies. [onClick] runs
 * when the row itself is tapped.
 */
class PowerModeItem(
    val title: String,
    val subtitle: String,
    @DrawableRes val icon: Int,
    val mode: PowerMode,
    val items: List<PowerModeSetting> = emptyList(),
    val onClick: () -> Unit = {},
) {
    val desc: String get() = subtitle

    val subItems: List<PowerModeSetting> get() = items

    /** Mark of the active mode. */
    @DrawableRes
    val selectedIcon: Int = R.drawable.battery_mode_selected

    /** Mark of the other modes. */
    @DrawableRes
    val unselectedIcon: Int = R.drawable.battery_mode_unselected
}
