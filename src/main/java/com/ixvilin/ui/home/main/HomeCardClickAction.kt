/*
 * Handles a tap on a home card. It tags the scan and photos screens as opened from a card, opens
 * the card's route with its argument, then logs a click event.
 */
package com.ixvilin.ui.home.main

import analytics.EventRecord
import analytics.EventTracker
import com.ixvilin.ui.photos.FcPhotosViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcScanViewModel

internal class HomeCardClickAction(
    private val item: HomeCardItem,
    private val from: String,
) : () -> Unit {
    override fun invoke() {
        // Both screens are tagged before the route check, so a card without a route still sets
        // them.
        FcScanViewModel.setFrom("card")
        FcPhotosViewModel.setFrom("card")
        // A card without a route (the native card) opens nothing.
        val (route, arg) = item.route ?: return
        RootNavigator.navigateFromPending(
            route,
            arg = arg,
        )
        // This runs only after navigation, so a card without a route logs nothing.
        EventTracker.logEvent(
            EventRecord.CardClick,
            "from" to from,
            "type" to item.type,
            "act" to "click",
        )
    }
}
