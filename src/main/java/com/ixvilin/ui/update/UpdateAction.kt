package com.ixvilin.ui.update

/**
 * Actions the update screen passes to FcUpdateViewModel.dispatchAction.
 */
sealed class UpdateAction {
    object Retry : UpdateAction()

    object Install : UpdateAction()
}
