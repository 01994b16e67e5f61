/*
 * Immutable state of the permission pages; the alias members are getters over the stored fields,
 * so they never disagree. withAppInfo keeps the detail flag tied to the chosen app, so
 * withAppInfo(null) clears it and hides the detail view, while showGroupView is set apart from
 * selectedPermission.
 */
package viewstate

import model.AppInfo

/**
 * What the app permission pages show: the scan under way ([isLoading]), the group view of one
 * permission ([selectedPermission] and its [permissionApps]) and the detail view of one app
 * ([selectedApp]). The other members are the names the pages read these under.
 */
data class PermissionViewState(
    val isLoading: Boolean = true,
    val selectedPermission: String? = null,
    val showGroupView: Boolean = false,
    val permissionApps: List<AppInfo> = emptyList(),
    val showAppDetail: Boolean = false,
    val selectedApp: AppInfo? = null,
) {
    val isScanning: Boolean
        get() = isLoading

    val showGroup: Boolean
        get() = showGroupView

    val showDetail: Boolean
        get() = showAppDetail

    val appInfo: AppInfo?
        get() = selectedApp

    /**
     * Function forms of selectedPermission and permissionApps.
     */
    fun currentPermission(): String? = selectedPermission

    fun appInfos(): List<AppInfo> = permissionApps

    /** This state with [info] as the app shown in detail. */
    fun withAppInfo(info: AppInfo?): PermissionViewState = copy(selectedApp = info, showAppDetail = info != null)
}
