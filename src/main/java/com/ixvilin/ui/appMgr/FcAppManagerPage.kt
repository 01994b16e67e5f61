/*
 * Shows the installed apps for checking and uninstalling, but only once usage access is granted.
 * The page watches its lifecycle and dispatches StartAnalyze to the view model on every resume.
 * From viewModel.viewState it then picks one of three bodies: the permission prompt, a spinner
 * while loading, or the list. The list reads viewModel.appList and each row's own checked state.
 * Every tap (a sort tab, a row, a check box, uninstall) goes back as an AppManagerAction through
 * dispatchAction, so the view model holds all state and this file only draws it and reports
 * clicks.
 */
package com.ixvilin.ui.appMgr

import android.content.ActivityNotFoundException
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import cef.bhl.apps.AppUtil
import com.ixvilin.R
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import theme.AppColors

/**
 * The app manager (route app_list): the installed apps with size and last use, sorted by either,
 * and the selected ones uninstalled. Without usage access it asks for it first.
 */
@Composable
fun FcAppManagerPage(viewModel: FcAppManagerViewModel = viewModel()) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Usage access is granted on a system page, so it is checked again on every return here.
    DisposableEffect(lifecycle) {
        // Only ON_RESUME is acted on. An observer added while the owner is already resumed is
        // still sent ON_RESUME, so this one observer also starts the first analysis when the page
        // opens.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.dispatchAction(AppManagerAction.StartAnalyze)
        }
        lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a page that has left the screen from dispatching
        // to its view model on later resumes of the same owner.
        onDispose { lifecycle.removeObserver(observer) }
    }

    val state = viewModel.viewState
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background),
    ) {
        appBar(title = stringResource(R.string.appmanager), showDivider = false)
        // The permission check comes first, so a missing grant shows the prompt even while loading
        // is true.
        when {
            !state.usageAccessGranted -> UsageAccessTips()
            // While loading, the spinner is centred in the height left below the app bar.
            state.loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppColors.accent())
            }
            else -> AppList(viewModel)
        }
    }
}

@Composable
private fun UsageAccessTips() {
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.uac_permission_required),
            color = AppColors.textPrimary(),
            fontSize = 18.sp,
        )
        Text(
            text = stringResource(R.string.uac_permission_required_tips),
            modifier = Modifier.padding(top = 12.dp),
            color = AppColors.textMuted(),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        titleButton(
            modifier = Modifier
                .padding(top = 32.dp)
                .fillMaxWidth(),
            title = stringResource(R.string.request_permission),
        ) {
            // The intent built with the default arguments is tried first; the withPackage = false
            // intent is started only when no activity can handle the first one.
            try {
                context.startActivity(AppUtil.getUsageAccessIntent())
            } catch (e: ActivityNotFoundException) {
                // Some systems only open the list of all apps.
                context.startActivity(AppUtil.getUsageAccessIntent(withPackage = false))
            }
        }
    }
}

@Composable
private fun AppList(viewModel: FcAppManagerViewModel) {
    val state = viewModel.viewState
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                // sortMode 1 makes the size tab active and sortMode 0 the last-used tab. Each
                // tab's arrow comes from its own flag, so the size direction and the last-used
                // direction are shown independently.
                SortTab(stringResource(R.string.size), state.sortMode == 1, state.sizeDesc) {
                    viewModel.dispatchAction(AppManagerAction.SizeSort)
                }
                SortTab(stringResource(R.string.last_used), state.sortMode == 0, state.lastUsedDesc) {
                    viewModel.dispatchAction(AppManagerAction.LastUsedSort)
                }
            }
            // The 88 dp bottom padding lets the last rows scroll clear of the uninstall button,
            // which this Box draws over the list.
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 88.dp),
            ) {
                // Rows are keyed by package name, so a package must appear only once in appList;
                // LazyColumn throws on a duplicate key.
                items(viewModel.appList, key = { it.info.packageName }) { row ->
                    AppRow(row, viewModel)
                }
            }
        }
        // Placed after the Column in the same Box, so it is drawn on top and pinned to the bottom;
        // it is enabled only while state.anySelected is true.
        titleButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp),
            title = stringResource(R.string.uninstall),
            enabled = state.anySelected,
        ) {
            viewModel.dispatchAction(AppManagerAction.Uninstall)
        }
    }
}

/** A sort choice; the active one is in the accent colour with an arrow for its direction. */
@Composable
private fun SortTab(title: String, active: Boolean, descending: Boolean, onClick: () -> Unit) {
    val color = if (active) AppColors.accent() else AppColors.textMuted()
    // clip comes before clickable so the ripple keeps the rounded corners, and the padding inside
    // clickable enlarges the tap area.
    Row(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = color, fontSize = 14.sp)
        if (active) {
            Icon(
                imageVector = if (descending) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = color,
            )
        }
    }
}

@Composable
private fun AppRow(row: AppManagerItem, viewModel: FcAppManagerViewModel) {
    // One lambda serves both the row click and the check box, so both send the same ToggleItem for
    // this row.
    val toggle = { viewModel.dispatchAction(AppManagerAction.ToggleItem(row)) }
    Row(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable(onClick = toggle)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When info.icon is null, the package name is passed to AppIconImage instead.
        AppIconImage(
            icon = row.info.icon ?: row.info.packageName,
            label = null,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(4.dp)),
        )
        // weight(1f) gives the text the width left between the 40 dp icon and the check box, so a
        // long label is cut with an ellipsis instead of pushing the box off the row.
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            Text(
                text = row.info.label,
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The size and the last-use wording are joined by a middle dot; the wording comes from
            // the view model's getUseString for info.lastUsed.
            Text(
                text = FileSizeFormatter.format(row.info.size) + " · " + viewModel.getUseString(row.info.lastUsed),
                color = AppColors.textMuted(),
                fontSize = 13.sp,
            )
        }
        // The box reads row.checked, the row's own state holder. A toggle therefore shows through
        // that value, not through a flag in viewState.
        Checkbox(
            checked = row.checked.value,
            onCheckedChange = { toggle() },
            colors = CheckboxDefaults.colors(
                checkedColor = AppColors.accent(),
                uncheckedColor = Color.White.copy(alpha = 0.45f),
            ),
        )
    }
}
