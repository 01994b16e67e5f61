/*
 * Shows the duplicate groups from FcDuplicateJunkDetailViewModel as one flat list. Each group
 * gives a header with its file count and size, then a checkable row per file. The page only reads
 * viewState and the dialog flags, and every tap becomes a DuplicateAction. Unlike the big-file and
 * empty-folder pages, a single ToggleItem flips a file, so the view model decides whether it is
 * added or removed.
 */
package com.ixvilin.ui.detail.duplicate

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.junk.FileType
import com.ixvilin.R
import com.ixvilin.ui.detail.CleaningOverlay
import com.ixvilin.ui.detail.DeleteConfirmDialog
import com.ixvilin.ui.detail.LeaveConfirmDialog
import com.ixvilin.ui.detail.JunkActionButton
import com.ixvilin.ui.detail.JunkFileRow
import com.ixvilin.ui.detail.JunkGroupHeader
import com.ixvilin.ui.detail.JunkPage
import com.ixvilin.ui.detail.iconOf
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.emptyView
import java.io.File

/**
 * The page of duplicate_junk_detail/{junk}: the groups of identical files the scan handed over
 * under [key]; every file but the first of a group starts checked.
 */
@Composable
fun DuplicateJunkPage(
    key: String,
    model: FcDuplicateJunkDetailViewModel = viewModel(initializer = { FcDuplicateJunkDetailViewModel(key) }),
) {
    BackHandler { model.dispatchAction(DuplicateAction.Back) }
    JunkPage(stringResource(R.string.duplicate_title), onBack = { model.dispatchAction(DuplicateAction.Back) }) {
        val groups = model.viewState.items
        Box(Modifier.weight(1f)) {
            if (groups.isEmpty()) {
                emptyView(stringResource(R.string.no_files_found))
            } else {
                LazyColumn {
                    // Each group adds one header item and then its file rows to the same
                    // LazyColumn, so the headers scroll with the rows.
                    groups.forEach { group ->
                        item {
                            JunkGroupHeader(
                                stringResource(R.string.duplicate_group, group.items.size, FileSizeFormatter.format(group.totalSize))
                            )
                        }
                        // The icon comes from the file's path through FileType.of.
                        items(group.items) { junk ->
                            JunkFileRow(
                                icon = iconOf(FileType.of(junk.path)),
                                title = File(junk.path).name,
                                subtitle = File(junk.path).parent,
                                size = FileSizeFormatter.format(junk.totalSize),
                                checked = junk in model.viewState.selected,
                            ) { model.dispatchAction(DuplicateAction.ToggleItem(junk)) }
                        }
                    }
                }
            }
        }
        // The button label carries viewState.selectedSize through FileSizeFormatter, so it follows
        // each toggle.
        JunkActionButton(stringResource(R.string.btn_delete_size, FileSizeFormatter.format(model.viewState.selectedSize))) {
            model.dispatchAction(DuplicateAction.ClickDelete)
        }
    }
    // Each dialog answers with a Boolean wrapped in its own action.
    if (model.showDialog) {
        DeleteConfirmDialog { model.dispatchAction(DuplicateAction.DeleteConfirm(it)) }
    }
    // A leave dialog exists here besides the delete one, and its answer goes back as ExitConfirm.
    if (model.showExitDialog) {
        LeaveConfirmDialog { model.dispatchAction(DuplicateAction.ExitConfirm(it)) }
    }
    if (model.showLoadingDialog) {
        CleaningOverlay(model.cleaningState) { model.dispatchAction(DuplicateAction.ToResult) }
    }
}
