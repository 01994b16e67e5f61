/*
 * Shows the big files of one scan result as a filterable, checkable list with a delete button. The
 * page reads everything from FcBigFileDetailViewModel's viewState and flags. Every user step goes
 * back as a BigFileAction through dispatchAction, so filtering, selection, deletion and leaving
 * all run in the view model. Two dropdowns above the list pick the file kind and the minimum size,
 * and the button shows the checked total. The confirm dialog and the cleaning overlay come after
 * JunkPage, so they draw on top of it.
 */
package com.ixvilin.ui.detail.bigfile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.junk.FileItemList
import app.junk.FileSize
import app.junk.FileType
import com.ixvilin.R
import com.ixvilin.ui.detail.CleaningOverlay
import com.ixvilin.ui.detail.DeleteConfirmDialog
import com.ixvilin.ui.detail.JunkActionButton
import com.ixvilin.ui.detail.JunkFileRow
import com.ixvilin.ui.detail.JunkPage
import com.ixvilin.ui.detail.iconOf
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.FileSizeMenu
import com.ixvilin.widget.emptyView
import theme.AppColors
import java.io.File

/**
 * The page of big_file_page/{junk}: the big files the scan handed over under [key], filtered by
 * kind and size; the checked ones are deleted.
 */
@Composable
fun BigFilePage(
    key: String,
    model: FcBigFileDetailViewModel = viewModel(initializer = { FcBigFileDetailViewModel(key) }),
) {
    // System back goes through the view model like the bar's back arrow, so both take the same
    // path.
    BackHandler { model.dispatchAction(BigFileAction.Back) }
    JunkPage(stringResource(R.string.big_file_title), onBack = { model.dispatchAction(BigFileAction.Back) }) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // Whether each dropdown is open is kept only in composition. Picking an entry closes
            // the menu before the action is sent.
            var typeMenu by remember { mutableStateOf(false) }
            var sizeMenu by remember { mutableStateOf(false) }
            val types = FileType.entries
            Box(Modifier.weight(1f)) {
                FilterLabel(typeLabel(model.currentType)) { typeMenu = true }
                if (typeMenu) {
                    // The menu takes the labels and the index of the current pick, and calls back
                    // with the chosen index. That index is mapped back through the same list, e.g.
                    // index 0 gives FileType.entries[0].
                    FileSizeMenu(types.map { typeLabel(it) }, types.indexOf(model.currentType)) {
                        typeMenu = false
                        model.dispatchAction(BigFileAction.SortByType(types[it]))
                    }
                }
            }
            Box(Modifier.weight(1f)) {
                FilterLabel(sizeLabel(model.currentFilterFileSize)) { sizeMenu = true }
                if (sizeMenu) {
                    // ordinal works as the selected index because the labels are built from
                    // FileSize.entries in the same order.
                    FileSizeMenu(FileSize.entries.map { sizeLabel(it) }, model.currentFilterFileSize.ordinal) {
                        sizeMenu = false
                        model.dispatchAction(BigFileAction.SortBySize(FileSize.entries[it]))
                    }
                }
            }
        }
        val files = model.viewState.rawJunk
        // weight(1f) gives the list the height that the filter row and the button leave.
        Box(Modifier.weight(1f)) {
            // An empty rawJunk shows the empty view in place of the list.
            if (files.isEmpty()) {
                emptyView(stringResource(R.string.no_files_found))
            } else {
                LazyColumn {
                    items(files) { junk ->
                        val checked = junk in model.viewState.selectItem
                        // extraMap, keyed by path, can replace the parent folder shown under the
                        // file name.
                        JunkFileRow(
                            icon = iconOf(junk.fileType),
                            title = File(junk.path).name,
                            subtitle = model.extraMap[junk.path] ?: File(junk.path).parent,
                            size = FileSizeFormatter.format(junk.totalSize),
                            checked = checked,
                        ) {
                            // checked is read at composition, so a tap sends RemoveItem for a
                            // checked row and AddItem for an unchecked one.
                            model.dispatchAction(
                                if (checked) BigFileAction.RemoveItem(junk) else BigFileAction.AddItem(junk)
                            )
                        }
                    }
                }
            }
        }
        JunkActionButton(stringResource(R.string.btn_delete_size, FileSizeFormatter.format(model.viewState.selectSize))) {
            model.dispatchAction(BigFileAction.ClickDelete)
        }
    }
    if (model.showDialog) {
        DeleteConfirmDialog { model.dispatchAction(BigFileAction.DeleteConfirm(it)) }
    }
    if (model.showLoadingDialog) {
        CleaningOverlay(model.cleaningState) { model.dispatchAction(BigFileAction.ToResult) }
    }
}

/** "Apk" for APKFile. */
private fun typeLabel(type: FileType): String = FileItemList.typeLabel(type).replaceFirstChar { it.uppercase() }

/** "≥ 10 MB" for X10MB. */
private fun sizeLabel(size: FileSize): String = "≥ " + FileSizeFormatter.format(size.minSize)

@Composable
private fun FilterLabel(text: String, onClick: () -> Unit) {
    // The ▾ suffix marks the label as a dropdown, and fillMaxWidth makes its whole half of the row
    // tappable.
    Text(
        "$text ▾",
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        color = AppColors.textAccent(),
        fontSize = 14.sp,
    )
}
