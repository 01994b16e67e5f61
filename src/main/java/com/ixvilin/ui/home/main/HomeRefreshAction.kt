/*
 * A callback with no arguments that asks the home view model to reload its card items.
 */
package com.ixvilin.ui.home.main

internal class HomeRefreshAction(
    private val model: FcHomeViewModel,
) : () -> Unit {
    override fun invoke() {
        model.refreshCardItems()
    }
}
