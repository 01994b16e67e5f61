package com.ixvilin.ui.home.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import util.getString

/**
 * One feature on Home: its [icon], [title] and [type], the badge text [hotText] (empty for no
 * badge), a [hotTextLoader] that works the badge out again whenever Home resumes, whether it
 * belongs to the home grid ([isHome]), and what a tap does ([onClick], given the item).
 * HomeFunctionCard reads the badge as [badge] and its loader as [badgeLoader].
 */
class HomeFunctionItem(
    @DrawableRes val icon: Int,
    val title: String,
    val type: HomeFunction,
    val hotText: MutableState<String> = mutableStateOf(""),
    val hotTextLoader: (suspend () -> String)? = null,
    val isHome: Boolean = false,
    val onClick: (HomeFunctionItem) -> Unit,
) {
    /** Same as [hotText]. */
    val badge: MutableState<String>
        get() = hotText

    /** Same as [hotTextLoader]. */
    val badgeLoader: (suspend () -> String)?
        get() = hotTextLoader
}

/** The text of a string resource id, e.g. `R.string.fc_junk_clean.string`. */
internal val @receiver:StringRes Int.string: String
    get() = getString(this)
