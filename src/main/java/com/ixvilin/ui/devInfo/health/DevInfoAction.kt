/*
 * Sealed hierarchy of actions the device-info screen can dispatch; only back exists.
 */
package com.ixvilin.ui.devInfo.health

sealed class DevInfoAction {
    object BackAction : DevInfoAction()
}
