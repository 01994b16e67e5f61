package com.ixvilin.ui.scan

/**
 * Actions sent to FcBatteryScanViewModel through dispatchAction.
 */
sealed class ScanAction {
    class SetInterrupt(val confirmed: Boolean) : ScanAction()
    object ResetBackPrompt : ScanAction()
    object Dismiss : ScanAction()
    object Pause : ScanAction()
}
