package com.ixvilin.ui.home.main

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.ixvilin.ui.root.PageRoute
import nativead.PreloadedAd

/** What a card on Home (and under a result) is: a feature card or the native ad's slot. */
enum class HomeCardType { Card, Native }

/**
 * One card of FcHomeViewModel.buildCardItems. A feature card has a [title], [desc], [icon] on
 * [brush] and the page it opens: [route] (its route and the argument, or null). The native card
 * carries the placement id as [title] and, once rendered, the ad it shows ([nativeAd]).
 */
class HomeCardItem(
    val type: HomeCardType,
    val title: String,
    val desc: String = "",
    @DrawableRes val icon: Int = 0,
    val route: Pair<PageRoute, String?>? = null,
    val brush: Brush = SolidColor(Color.Transparent),
    val id: String = "",
    var nativeAd: PreloadedAd? = null,
) {
    /** Same as [desc]. */
    val description: String
        get() = desc

    /** Same as [brush]. */
    val iconBackground: Brush
        get() = brush
}
