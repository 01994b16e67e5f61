package com.ixvilin.ui.appPermission

import model.AppInfo
import permission.PermissionStateMapper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.widget.newAppBar

/**
 * Shows the apps of one permission group: an app bar with the group title, a description
 * and the list of apps. Tapping an app dispatches [AppPermissionAction.ViewAppPermission].
 */
@Composable
@Suppress("FunctionNaming")
fun AppPermissionGroupView(
    viewModel: AppPermissionViewModel,
) {
    // While this view is composed, system back is intercepted and dispatches CloseGroupView rather than
    // the default back navigation.
    BackHandler {
        viewModel.dispatchAction(AppPermissionAction.CloseGroupView)
    }
    // Title and description string resources for the current state.
    val resIds = PermissionStateMapper.titleResIds(viewModel.viewState.currentPermission())
    // The pair holds the title resource first and the description resource second.
    val groupTitle: Int = resIds.first
    val desc: Int = resIds.second

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The callback dispatches the same CloseGroupView action as system back.
        newAppBar(
            stringResource(groupTitle),
            true,
            null,
            { viewModel.dispatchAction(AppPermissionAction.CloseGroupView) },
            null,
            null,
            false,
        )

        Text(
            text = stringResource(desc),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = Color.White.copy(alpha = 0.65f),
            fontSize = 14.sp,
        )

        LazyColumn(
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp),
        ) {
            val appInfos: List<AppInfo> = viewModel.viewState.appInfos()
            // With a null key, rows are identified by position, so per-row state follows the
            // index, not the app, when the list reorders.
            items(
                count = appInfos.size,
                key = null,
                contentType = { null },
            ) { index: Int ->
                val app: AppInfo = appInfos[index]
                // The click lambda captures this row's app, so the action carries the tapped item
                // even if the list later changes.
                ByAppItem(app) {
                    viewModel.dispatchAction(AppPermissionAction.ViewAppPermission(app))
                }
            }
        }
    }
}
