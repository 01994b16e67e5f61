package com.ixvilin.ui.photos.screenshot

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.titleButton
import theme.AppColors
import java.io.File

/** The screenshots the deep clean found: check them, preview them, delete the checked ones. */
@Composable
fun FcScreenShotPage(model: FcScreenShotViewModel = viewModel()) {
    BackHandler { RootNavigator.onBackPressed() }
    val state = model.viewState
    if (state.isLoading) {
        ScanConfirmDialog(
            title = stringResource(R.string.delete_the_selected_images),
            content = stringResource(R.string.photos_delete_tips, state.photos.count { it.checked.value }),
            confirmText = stringResource(R.string.delete),
            cancelText = stringResource(R.string.cancel),
        ) { sure -> model.dispatchAction(ScreenshotAction.DoDeleteTaskAction(sure)) }
    }
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        appBar(
            stringResource(R.string.screenshots),
            actions = {
                if (state.photos.isNotEmpty()) {
                    Text(
                        stringResource(if (state.isAllSelected) R.string.deselect_all else R.string.select_all),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .clickable { model.dispatchAction(ScreenshotAction.ClearAll) }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        color = AppColors.primaryText(),
                        fontSize = 14.sp,
                    )
                }
            },
        )
        LazyVerticalGrid(GridCells.Fixed(3), Modifier.weight(1f), contentPadding = PaddingValues(14.dp)) {
            itemsIndexed(state.photos) { index, photo ->
                Box(
                    Modifier
                        .padding(2.dp)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { model.dispatchAction(ScreenshotAction.ToPreview(index)) }
                ) {
                    AppIconImage(File(photo.media.path ?: ""), null, Modifier.fillMaxSize(), ContentScale.Crop)
                    AppIconImage(
                        if (photo.checked.value) R.drawable.icon_state_selected else R.drawable.icon_state_nselected,
                        stringResource(if (photo.checked.value) R.string.photo_checked else R.string.photo_unchecked),
                        Modifier
                            .align(Alignment.BottomEnd)
                            .clickable { model.dispatchAction(ScreenshotAction.SelectItem(photo)) }
                            .padding(6.dp)
                            .size(20.dp),
                    )
                }
            }
        }
        titleButton(
            Modifier.fillMaxWidth().background(AppColors.cardBackground()).padding(16.dp),
            stringResource(R.string.photos_delete, FileSizeFormatter.format(state.selectedSize)),
            state.selectedSize > 0 || state.photos.any { it.checked.value },
        ) { model.dispatchAction(ScreenshotAction.LoadScreenshots) }
    }
}
