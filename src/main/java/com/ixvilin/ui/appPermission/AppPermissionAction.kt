package com.ixvilin.ui.appPermission

import model.AppInfo

/**
 * ToGroupView and CloseGroupView open and close a group; ViewAppPermission and Dismiss do the same for
 * the app detail.
 */
sealed class AppPermissionAction {
    data class ToGroupView(val permissionName: String) : AppPermissionAction()
    data class ViewAppPermission(val item: AppInfo) : AppPermissionAction()
    object CloseGroupView : AppPermissionAction()
    object Dismiss : AppPermissionAction()
    object OpenSettings : AppPermissionAction()
}
