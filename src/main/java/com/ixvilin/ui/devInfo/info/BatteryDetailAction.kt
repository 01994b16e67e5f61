package com.ixvilin.ui.devInfo.info

/**
 * Sealed, so a when over actions can be exhaustive without else.
 */
sealed class BatteryDetailAction {

    /**
     * Battery Detail Action None
     */
    object BatteryDetailActionNone : BatteryDetailAction()

    /**
     * Battery Detail Action Open
     */
    object BatteryDetailActionOpen : BatteryDetailAction()

    /**
     * Battery Detail Action Close
     */
    object BatteryDetailActionClose : BatteryDetailAction()
}
