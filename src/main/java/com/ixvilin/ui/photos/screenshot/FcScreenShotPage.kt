/*
 * Draws the screenshot grid from the view model's viewState and turns every click into a
 * ScreenshotAction; the page holds no state of its own. A delete dialog is shown while isLoading
 * is true, and its answer goes back as DoDeleteTaskAction. The bottom button shows the formatted
 * selectedSize.
 */
package com.ixvilin.ui.photos.screenshot

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.photos.PhotoCell
import com.ixvilin.ui.photos.PhotosDeleteDialog
import com.ixvilin.ui.photos.SelectAllAction
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import theme.AppColors

/** The screenshots the deep clean found: check them, preview them, delete the checked ones. */
@Composable
fun FcScreenShotPage(model: FcScreenShotViewModel = viewModel()) {
    // Back always goes to RootNavigator rather than to the default activity handling.
    BackHandler { RootNavigator.onBackPressed() }
    val state = model.viewState
    if (state.isLoading) {
        // The dialog's count is recounted from the checked flags on each recomposition, not read
        // from a state field.
        PhotosDeleteDialog(state.photos.count { it.checked.value }) { sure -> model.dispatchAction(ScreenshotAction.DoDeleteTaskAction(sure)) }
    }
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        appBar(
            stringResource(R.string.screenshots),
            actions = {
                if (state.photos.isNotEmpty()) {
                    SelectAllAction(state.isAllSelected) { model.dispatchAction(ScreenshotAction.SelectAll) }
                }
            },
        )
        LazyVerticalGrid(GridCells.Fixed(3), Modifier.weight(1f), contentPadding = PaddingValues(14.dp)) {
            // Preview gets the cell's position in state.photos, while checking gets the Photo
            // itself.
            itemsIndexed(state.photos) { index, photo ->
                PhotoCell(
                    photo,
                    onOpen = { model.dispatchAction(ScreenshotAction.ToPreview(index)) },
                    onCheck = { model.dispatchAction(ScreenshotAction.SelectItem(photo)) },
                )
            }
        }
        // Enabled when the size is positive or when anything is checked, so checked zero-byte
        // screenshots still enable it.
        titleButton(
            Modifier.fillMaxWidth().background(AppColors.cardBackground()).padding(16.dp),
            stringResource(R.string.photos_delete, FileSizeFormatter.format(state.selectedSize)),
            state.selectedSize > 0 || state.photos.any { it.checked.value },
        ) { model.dispatchAction(ScreenshotAction.ClickDelete) }
    }
}
