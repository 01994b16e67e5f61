/*
 * Lists the empty folders from FcEmptyFolderViewModel as checkable rows with one delete button.
 * Every tap becomes an EmptyFolderAction. Checking goes through AddItem or RemoveItem, chosen from
 * the row's current state. Only a leave dialog and the cleaning overlay are drawn here, and the
 * delete tap opens no confirm dialog from this page.
 */
package com.ixvilin.ui.detail.emptyfolder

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
import com.ixvilin.ui.detail.LeaveConfirmDialog
import com.ixvilin.ui.detail.JunkActionButton
import com.ixvilin.ui.detail.JunkFileRow
import com.ixvilin.ui.detail.JunkPage
import com.ixvilin.ui.detail.iconOf
import com.ixvilin.widget.emptyView
import java.io.File

/**
 * The page of empty_folder_page/{junk}: the empty folders the scan handed over under [key], all
 * checked at first.
 */
@Composable
fun EmptyFolderPage(
    key: String,
    model: FcEmptyFolderViewModel = viewModel(initializer = { FcEmptyFolderViewModel(key) }),
) {
    BackHandler { model.dispatchAction(EmptyFolderAction.Back) }
    JunkPage(stringResource(R.string.empty_folder_title), onBack = { model.dispatchAction(EmptyFolderAction.Back) }) {
        val folders = model.viewState.folders
        Box(Modifier.weight(1f)) {
            if (folders.isEmpty()) {
                emptyView(stringResource(R.string.no_files_found))
            } else {
                LazyColumn {
                    items(folders) { junk ->
                        val checked = junk in model.viewState.selected
                        // Every row uses the folder icon with FileType.Unknown as the type, and
                        // size is null because empty folders have no size to show.
                        JunkFileRow(
                            icon = iconOf(FileType.Unknown, isFolder = true),
                            title = File(junk.path).name,
                            subtitle = File(junk.path).parent,
                            size = null,
                            checked = checked,
                        ) {
                            // A checked row sends RemoveItem and an unchecked one sends AddItem.
                            model.dispatchAction(
                                if (checked) EmptyFolderAction.RemoveItem(junk)
                                else EmptyFolderAction.AddItem(junk)
                            )
                        }
                    }
                }
            }
        }
        // The button counts the checked folders instead of bytes, e.g. three checked give the
        // delete label followed by (3).
        JunkActionButton("${stringResource(R.string.btn_delete)} (${model.viewState.selected.size})") {
            model.dispatchAction(EmptyFolderAction.ClickDelete)
        }
    }
    // The overlay and the leave dialog sit after JunkPage, so they draw over it.
    if (model.showExitDialog) {
        LeaveConfirmDialog { model.dispatchAction(EmptyFolderAction.ExitConfirm(it)) }
    }
    if (model.showLoadingDialog) {
        CleaningOverlay(model.cleaningState) { model.dispatchAction(EmptyFolderAction.ToResult) }
    }
}
