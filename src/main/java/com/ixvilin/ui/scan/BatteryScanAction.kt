/*
 * These are the commands of the battery scan page. Only SetInterrupt carries a value, and the rest
 * are singletons.
 */
package com.ixvilin.ui.scan

/**
 * Actions sent to FcBatteryScanViewModel through dispatchAction.
 */
sealed class BatteryScanAction {
    class SetInterrupt(val confirmed: Boolean) : BatteryScanAction()
    object ResetBackPrompt : BatteryScanAction()
    object Dismiss : BatteryScanAction()
    object Pause : BatteryScanAction()
}
