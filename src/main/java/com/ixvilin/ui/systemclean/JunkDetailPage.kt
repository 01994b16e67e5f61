/*
 * The system clean page. FcSysCleanScanViewModel scans by category, and the page draws its
 * viewState in three parts. The header shows the running size and path while scanning and the
 * found total once Compelete. Below it, a lazy list holds the category rows with the expanded
 * category's items beneath its row, and a clean button shows the checked size. Every user input is
 * sent to the model as a SysCleanAction, and the model's flags decide which of the interrupt, exit
 * and cleaning overlays appear. Check marks are derived from viewState.cleaningList, so the model
 * owns the selection and the page only reads it.
 */
package com.ixvilin.ui.systemclean

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.junk.CleanCategory
import app.junk.JunkDetail
import com.ixvilin.R
import com.ixvilin.ui.detail.CleaningOverlay
import com.ixvilin.ui.detail.JunkActionButton
import com.ixvilin.ui.detail.JunkFileRow
import com.ixvilin.ui.detail.JunkPage
import com.ixvilin.ui.detail.iconOf
import com.ixvilin.ui.scan.FcScanViewModel
import com.ixvilin.ui.scan.ScanDataCache
import com.ixvilin.ui.scan.ScanStatus
import com.ixvilin.ui.scan.ScanType
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.ScanConfirmDialog
import junkclass.JunkClassItem
import scanstate.ScanState
import theme.AppColors
import java.io.File

/**
 * The page of junk_detail/{junk}: the system clean of the scan handed over under [key]. Each
 * junk category is a row that opens onto its items; checked items and rows are cleaned.
 */
@Composable
fun JunkDetailPage(key: String) {
    // Both take calls run once, inside remember, so recompositions do not read the cache again. An
    // unknown key falls back to System.
    val type = remember {
        // The page scans again by category; the scan page's path lists are only let go of.
        ScanDataCache.takeParams(key)
        ScanDataCache.takeType(key) ?: ScanType.System
    }
    // viewModel returns the same model on every recomposition. The ignore flag is the one the scan
    // page stored in its companion.
    val model: FcSysCleanScanViewModel =
        viewModel(initializer = { FcSysCleanScanViewModel(type, FcScanViewModel.ignoreBoost) })
    // The system back and the page's back arrow send the same action, so only the model decides
    // between showing a dialog and leaving.
    BackHandler { model.dispatchAction(SysCleanAction.Back) }
    JunkPage(stringResource(R.string.feature_rubbish_clean), onBack = { model.dispatchAction(SysCleanAction.Back) }) {
        val state = model.viewState
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // The found total is shown only once the scan is Compelete. Until then the header
            // shows the size scanned so far and the current path.
            if (state.status == ScanStatus.Compelete) {
                Text(stringResource(R.string.junk_found), color = AppColors.textMuted(), fontSize = 13.sp)
                Text(
                    FileSizeFormatter.format(model.getAllJunkSize()),
                    color = AppColors.textPrimary(),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else {
                Text(
                    FileSizeFormatter.format(state.scannedSize),
                    color = AppColors.textPrimary(),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    stringResource(R.string.junk_scanning_path, state.scanningPath),
                    color = AppColors.textMuted(),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The values of junkTypeList are sorted again on every composition, so the order follows
        // the current data.
        val rows = model.junkTypeList.values.sortedWith(DescendingSizeComparator())
        // One flag, kept across recompositions and shared by every category row.
        val doneFlag = remember { mutableStateOf(false) }
        LazyColumn(Modifier.weight(1f)) {
            // Each category adds one row item. Only the expanded category then adds one item per
            // result.
            rows.forEachIndexed { index, row ->
                item {
                    JunkItemRow(index, showAnim = true, doneFlag = doneFlag, model = model, junk = row).renderItem(this)
                }
                // Only one category can be expanded at a time: the one in model.expandType.
                if (model.expandType == row.type) {
                    val list = model.getCategoryResults(row.type)
                    // NullContentTypeProvider gives every item the content type null, so all items
                    // share one type.
                    items(list.size, contentType = NullContentTypeProvider(list)) {
                        // JunkItemsIndexed is invoked as a function of the item scope and the
                        // index.
                        JunkItemsIndexed(list, model)(this, it)
                    }
                }
            }
        }
        // Enabled only after the scan is Compelete and with at least one item checked. The label
        // always shows checkedSize.
        JunkActionButton(
            stringResource(R.string.btn_clean_size, FileSizeFormatter.format(state.checkedSize)),
            enabled = state.status == ScanStatus.Compelete && state.cleaningList.isNotEmpty(),
        ) { model.dispatchAction(SysCleanAction.Clean) }
    }
    // Confirming (onResult true) sends DismissInterrupt and keeps the scan going. Cancelling sends
    // ConfirmInterrupt.
    if (model.showBackInterruptDialog.value) {
        ScanConfirmDialog(
            title = stringResource(R.string.attention),
            content = stringResource(R.string.continue_scan_set_notice),
            confirmText = stringResource(R.string.confirm),
            cancelText = stringResource(R.string.cancel),
            onResult = {
                model.dispatchAction(if (it) SysCleanAction.DismissInterrupt else SysCleanAction.ConfirmInterrupt)
            },
        )
    }
    // The answer goes to the model unchanged, and true means the leave button.
    if (model.showExitDialog.value) {
        ScanConfirmDialog(
            title = stringResource(R.string.attention),
            content = stringResource(R.string.exit_clean_notice),
            confirmText = stringResource(R.string.leave),
            cancelText = stringResource(R.string.cancel),
            onResult = { model.dispatchAction(SysCleanAction.ExitDialog(it)) },
        )
    }
    // The overlay's finish callback sends ToResultPage.
    if (model.showLoadingDialog) {
        CleaningOverlay(model.cleaningState) { model.dispatchAction(SysCleanAction.ToResultPage) }
    }
}

/** The name of a junk category. */
@Composable
private fun labelOf(type: CleanCategory): String = stringResource(
    when (type) {
        // Any category not named in this when gets the system junk label.
        CleanCategory.ApkFileJunk -> R.string.junk_apk
        CleanCategory.AdSpam -> R.string.junk_ad
        CleanCategory.AppCache -> R.string.junk_cache
        CleanCategory.UninstallLeftOvers -> R.string.junk_leftovers
        CleanCategory.AppBoost -> R.string.junk_boost
        else -> R.string.junk_system
    }
)

/**
 * A category row: its name and size (a spinner while it is scanned), a check box for all its
 * items, and a click that opens or closes its item list.
 */
@Composable
fun showClassItemView(model: FcSysCleanScanViewModel, junk: JunkClassItem, modifier: Modifier) {
    // The category's current results. An empty category is never shown as checked, and its check
    // box is disabled.
    val items = model.getCategoryResults(junk.type)
    // The row is checked only when every one of its items is in cleaningList. For example, with 3
    // of 4 selected it shows unchecked, and a click checks the whole type.
    val allChecked = items.isNotEmpty() && model.viewState.cleaningList.containsAll(items)
    // A click on the row toggles the expansion, while the check box inside handles its own clicks.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { model.dispatchAction(SysCleanAction.ToggleExpand(junk.type)) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (model.expandType == junk.type) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = AppColors.textMuted(),
        )
        Text(
            labelOf(junk.type),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            color = AppColors.textPrimary(),
            fontSize = 16.sp,
        )
        // While the category is still calculating, a spinner replaces both the size and the check
        // box, so the category cannot be checked yet.
        if (junk.state == ScanState.calculating) {
            // The 48 dp box matches the touch size of the check box it stands in for, so the row
            // keeps its width.
            Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(20.dp), color = AppColors.accent(), strokeWidth = 2.dp)
            }
        } else {
            Text(FileSizeFormatter.format(junk.size), color = AppColors.textPrimary(), fontSize = 14.sp)
            // A click sends UncheckType when every item is checked and CheckType otherwise, so a
            // partly checked row becomes fully checked.
            Checkbox(
                checked = allChecked,
                enabled = items.isNotEmpty(),
                onCheckedChange = {
                    model.dispatchAction(
                        if (allChecked) SysCleanAction.UncheckType(junk.type) else SysCleanAction.CheckType(junk.type)
                    )
                },
                colors = CheckboxDefaults.colors(checkedColor = AppColors.accent()),
            )
        }
    }
}

/**
 * An item row: the file (or the app whose junk it is) with what is known about it, its size and
 * a check box.
 */
@Composable
fun showJunkTypeItem(model: FcSysCleanScanViewModel, junk: JunkDetail, modifier: Modifier) {
    // derivedStateOf reads cleaningList, so the row recomposes only when this item's membership
    // changes. The key is junk, so a different item gets a new derived state.
    val checked = remember(junk) { derivedStateOf { junk in model.viewState.cleaningList } }
    // Both checks are remembered per item and called below as Boolean functions.
    val hasApk = remember(junk) { ApkExtraPresenceCheck(model, junk) }
    val hasExtra = remember(junk) { ExtraMapPresenceCheck(model, junk) }
    // The subtitle is chosen in order: the APK's app name and version, then the model's extra text
    // for the path, then a String extra on the item, then the parent folder. If the APK branch
    // finds no map entry it gives null rather than falling through to the later choices.
    val subtitle = when {
        hasApk() -> model.apkExtraMap[junk.path]?.let { "${it.appName} ${it.versionName}" }
        hasExtra() -> model.extraMap[junk.path]
        else -> junk.extra as? String ?: File(junk.path).parent
    }
    // Items are indented 24 dp so they sit under their category row.
    Box(modifier.padding(start = 24.dp)) {
        // isDirectory asks the file system each time, and a path that no longer exists counts as a
        // file.
        JunkFileRow(
            icon = iconOf(junk.fileType, isFolder = File(junk.path).isDirectory),
            title = File(junk.path).name,
            subtitle = subtitle,
            size = FileSizeFormatter.format(junk.totalSize),
            checked = checked.value,
            onClick = CleanActionHandler(junk, model, checked),
        )
    }
}
