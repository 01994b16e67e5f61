package com.ixvilin.ui.devInfo.info

/**
 * Sealed, so a when over actions can be exhaustive without else.
 */
sealed class BatteryDetailAction {

    /**
     * The cool-down button: opens the cooling result.
     */
    object CoolDown : BatteryDetailAction()

    /**
     * The battery health card: opens the battery check.
     */
    object OpenBatteryHealth : BatteryDetailAction()

    /**
     * The power saving card: opens the power modes.
     */
    object OpenPowerMode : BatteryDetailAction()
}
