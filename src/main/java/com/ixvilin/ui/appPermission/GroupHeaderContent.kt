/*
 * Renders one permission group header in a lazy list. The index picks a permission key, and that
 * key's title and apps feed a card that opens the group when clicked.
 */
package com.ixvilin.ui.appPermission

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import permission.PermissionStateMapper

class GroupHeaderContent(
    private val keys: List<String>,
    private val model: AppPermissionViewModel,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val permissionKey = keys[index]
        val permission = stringResource(PermissionStateMapper.of(permissionKey).titleRes())
        // Keys missing from the map give an empty app list rather than null.
        val apps = model.permissionMap[permissionKey].orEmpty()
        
        ByPermissionCard(
            permission,
            apps,
            GroupClickAction(model = model, permissionName = permissionKey)
        )
    }
}
