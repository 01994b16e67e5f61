/*
 * Lists the groups of one photo type. The app bar has a select-all toggle, a lazy column holds one
 * entry per group, and a bottom delete button shows the checked size and is enabled only when
 * something is checked. The delete button opens a confirm dialog held in local state. Each group
 * renders as a non-lazy three-column grid of PhotoCells. Every change is sent to the model through
 * dispatchAction, and the page itself only reads model state.
 */
package com.ixvilin.ui.photos

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ixvilin.R
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.LoadingDialog
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.nonLazyGrid
import com.ixvilin.widget.titleButton
import media.Photo
import media.PhotoGroup
import theme.AppColors
import java.io.File

/** The groups of look-alike or identical pictures ([type] "SimilarPhoto" or "DuplicatePhoto"). */
@Composable
fun FcPhotosPage(
    type: String,
    model: FcPhotosViewModel = viewModel(factory = viewModelFactory { initializer { FcPhotosViewModel(type) } }),
) {
    // Kept with remember, not rememberSaveable, so an open dialog does not survive the activity
    // being recreated.
    var confirm by remember { mutableStateOf(false) }
    BackHandler { model.dispatchAction(PhotosAction.BackAction) }
    // confirm is cleared before dispatching, so the dialog closes whatever the answer.
    if (confirm) {
        PhotosDeleteDialog(model.selectedCount) { sure ->
            confirm = false
            // Confirming dispatches SetLoadingAction(true) rather than a delete action, and
            // cancelling dispatches DismissAction.
            model.dispatchAction(if (sure) PhotosAction.SetLoadingAction(true) else PhotosAction.DismissAction)
        }
    }
    // Shown whenever model.loading is true, separately from the confirm dialog.
    if (model.loading) LoadingDialog()
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        // Only the exact string "DuplicatePhoto" gives the duplicate title. Any other type,
        // including "SimilarPhoto", gives the similar title.
        appBar(
            stringResource(if (type == "DuplicatePhoto") R.string.duplicate_images else R.string.similar_photos),
            onBack = { model.dispatchAction(PhotosAction.BackAction) },
            actions = {
                if (model.groups.isNotEmpty()) {
                    // Sends the opposite of the current state. When all are selected, this
                    // dispatches SetCheckedAction(false).
                    SelectAllAction(model.isAllSelected) { model.dispatchAction(PhotosAction.SetCheckedAction(!model.isAllSelected)) }
                }
            },
        )
        LazyColumn(Modifier.weight(1f).padding(horizontal = 16.dp)) {
            // A snapshot of the groups is taken each time the list content runs, and the index in
            // items refers to this copy.
            val groups = model.groups.toList()
            items(groups.size, contentType = NullKeyFunction) { index ->
                PhotoItemContent(groups, model).invoke(this, index)
            }
        }
        // Enabled only while selectedCount > 0. The label carries the selected size as formatted
        // by FileSizeFormatter.
        titleButton(
            Modifier.fillMaxWidth().background(AppColors.cardBackground()).padding(16.dp),
            stringResource(R.string.photos_delete, FileSizeFormatter.format(model.selectedSize)),
            model.selectedCount > 0,
        ) { confirm = true }
    }
}

/** The pictures of [group] in rows of three; a tap previews, the corner box checks. */
@Composable
fun groupContent(scope: LazyItemScope, group: PhotoGroup, model: FcPhotosViewModel) {
    // The copied list and the index go out together in PreviewAction, so the index always points
    // into the list that is sent.
    val photos = group.photos.toList()
    nonLazyGrid(columns = 3, itemCount = photos.size) { index ->
        val photo = photos[index]
        // Tapping the third cell of a group dispatches PreviewAction with that group's list and
        // index 2.
        PhotoCell(
            photo,
            onOpen = { model.dispatchAction(PhotosAction.PreviewAction(photos, index)) },
            onCheck = { model.dispatchAction(PhotosAction.TogglePhotoAction(photo)) },
        )
    }
}

/** Asks whether to delete the [count] checked pictures; [onResult] gets the answer. */
@Composable
fun PhotosDeleteDialog(count: Int, onResult: (Boolean) -> Unit) = ScanConfirmDialog(
    title = stringResource(R.string.delete_the_selected_images),
    content = stringResource(R.string.photos_delete_tips, count),
    confirmText = stringResource(R.string.delete),
    cancelText = stringResource(R.string.cancel),
    onResult = onResult,
)

/** The app bar's "Select all" / "Deselect all" ([allSelected]) action. */
@Composable
fun RowScope.SelectAllAction(allSelected: Boolean, onClick: () -> Unit) = Text(
    stringResource(if (allSelected) R.string.deselect_all else R.string.select_all),
    modifier = Modifier
        .align(Alignment.CenterVertically)
        .clickable(onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 4.dp),
    color = AppColors.primaryText(),
    fontSize = 14.sp,
)

/** One square picture of a grid: a tap opens it ([onOpen]), the corner box checks it ([onCheck]). */
@Composable
fun PhotoCell(photo: Photo, onOpen: () -> Unit, onCheck: () -> Unit) = Box(
    Modifier
        .padding(2.dp)
        .aspectRatio(1f)
        .clip(RoundedCornerShape(4.dp))
        .clickable(onClick = onOpen)
) {
    // Crop fills the square cell. A null path becomes File("") instead of skipping the cell.
    AppIconImage(File(photo.media.path ?: ""), null, Modifier.fillMaxSize(), ContentScale.Crop)
    // clickable comes before padding and size, so the touch area is 32dp (20 plus 6 on each side).
    // The corner's own clickable takes taps inside that area, so those taps check the photo
    // instead of opening it.
    AppIconImage(
        if (photo.checked.value) R.drawable.icon_state_selected else R.drawable.icon_state_nselected,
        stringResource(if (photo.checked.value) R.string.photo_checked else R.string.photo_unchecked),
        Modifier
            .align(Alignment.BottomEnd)
            .clickable(onClick = onCheck)
            .padding(6.dp)
            .size(20.dp),
    )
}
