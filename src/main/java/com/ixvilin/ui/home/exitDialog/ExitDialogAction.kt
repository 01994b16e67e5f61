/*
 * Actions the exit dialog sends: leave the app, or open a tip's feature.
 */
package com.ixvilin.ui.home.exitDialog

sealed class ExitDialogAction {
    object Exit : ExitDialogAction()
    class TipClicked(val type: TipType) : ExitDialogAction()
}
