/*
 * Renders the app row at a list index and wires its click to dispatch that app's permission
 * action.
 */
package com.ixvilin.ui.appPermission

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import model.AppInfo

class PermissionItemContent(
    private val list: List<AppInfo>,
    private val model: AppPermissionViewModel,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = list[index]
        // A new click action bound to this row's item is built on each composition.
        ByAppItem(item, PermissionItemClickAction(model = model, item = item))
    }
}
