package com.ixvilin.ui.result

/**
 * Click handler that sends CloseAd to the view model on every call.
 */
class ClearActionLambda(private val model: FcClearResultViewModel) : () -> Unit {
    override fun invoke() {
        model.dispatchAction(ResultAction.CloseAd)
    }
}
