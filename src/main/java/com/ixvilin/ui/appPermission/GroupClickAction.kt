/*
 * Click handler that dispatches a ToGroupView action for its stored permission name.
 */
package com.ixvilin.ui.appPermission

class GroupClickAction(
    private val model: AppPermissionViewModel,
    private val permissionName: String,
) : () -> Unit {
    override fun invoke() {
        model.dispatchAction(AppPermissionAction.ToGroupView(permissionName))
    }
}
