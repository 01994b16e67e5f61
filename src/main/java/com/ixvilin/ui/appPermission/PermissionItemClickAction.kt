/*
 * Click handler that dispatches a ViewAppPermission action carrying the clicked app.
 */
package com.ixvilin.ui.appPermission

import model.AppInfo

class PermissionItemClickAction(
    private val model: AppPermissionViewModel,
    private val item: AppInfo,
) : () -> Unit {
    override fun invoke() {
        model.dispatchAction(AppPermissionAction.ViewAppPermission(item))
    }
}
