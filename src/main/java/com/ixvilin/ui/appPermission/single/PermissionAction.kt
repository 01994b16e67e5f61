/*
 * Closed set of actions the single-app permission screen can dispatch.
 */
package com.ixvilin.ui.appPermission.single

sealed class PermissionAction {

    object OpenAppSettingsAction : PermissionAction()
}
