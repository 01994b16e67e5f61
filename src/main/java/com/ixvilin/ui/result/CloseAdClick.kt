/*
 * Click handler object that sends CloseAd to the given result view model each time it is invoked.
 */
package com.ixvilin.ui.result

/**
 * Click handler that sends CloseAd to the view model on every call.
 */
class CloseAdClick(private val model: FcClearResultViewModel) : () -> Unit {
    override fun invoke() {
        model.dispatchAction(ResultAction.CloseAd)
    }
}
