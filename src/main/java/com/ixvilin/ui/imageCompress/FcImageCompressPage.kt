/*
 * Drives an image clean-up screen: it asks for file permission, starts a scan through the view
 * model, shows scan progress, then lists the found photos in a three-column grid where each can be
 * selected or previewed. All state is read from the view model's viewState and previewState, and
 * every user action goes back as an ImageCompressAction through dispatchAction, so these
 * composables hold only local dialog and permission flags. FcImageCompressPage chooses between the
 * main view and the two loading pages. The main view then chooses between permission tips, the
 * scan animation, the photo grid and an empty message. The system back key and the app-bar back
 * button follow the same rule: while a scan runs, they open a confirm dialog instead of leaving.
 */
package com.ixvilin.ui.imageCompress

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.confirmDialog
import com.ixvilin.widget.newAppBar
import com.ixvilin.widget.noPermissionTips
import com.ixvilin.widget.scanAnimation
import com.ixvilin.widget.titleButton
import analytics.EventRecord
import analytics.EventTracker
import com.ixvilin.util.FileSizeFormatter
import theme.AppColors
import permission.PermissionChecker
import media.Photo
import preview.compressingPage
import java.io.File

/**
 * The default viewModel() comes from the nearest ViewModelStoreOwner, so every recomposition of
 * this page reads the same instance.
 */
@Composable
fun FcImageCompressPage(viewModel: FcImageCompressViewModel = viewModel()) {
    // The main view is composed only once loading is false. While loading, showPreview picks
    // between the compressing page and the settings page.
    if (viewModel.viewState.isLoading) {
        if (viewModel.previewState.showPreview) {
            compressingPage(viewModel)
        } else {
            compressionSettingsPage(viewModel)
        }
    } else {
        FcImageCompressMainView(viewModel)
    }
}

@Composable
fun FcImageCompressMainView(viewModel: FcImageCompressViewModel) {
    // Shared by the system back handler, the app-bar back button and the scan-state effect below.
    // Each of them can open or close the exit dialog.
    var isShowBackBtnDiaLog = remember { mutableStateOf(false) }
    // While scanning, back opens the exit dialog instead of navigating. Otherwise it leaves the
    // page at once.
    BackHandler(
        onBack = {
            if (viewModel.viewState.isScanning) {
                isShowBackBtnDiaLog.value = true
            } else {
                RootNavigator.onBackPressed()
            }
        }
    )
    if (isShowBackBtnDiaLog.value) {
        val title = stringResource(R.string.tips)
        val msg = stringResource(R.string.str_tips_exit_scan_dialog)
        val confirm = stringResource(R.string.str_exit)
        val cancel = stringResource(R.string.cancel)
        // The arguments are passed as title, message, cancel text, confirm text, in that order.
        confirmDialog(
            title,
            msg,
            cancel,
            confirm
        ) { isConfirm ->
            isShowBackBtnDiaLog.value = false
            // The dialog is hidden whichever way it closes. Navigation happens only in the false
            // branch.
            if (!isConfirm) {
                RootNavigator.onBackPressed()
            }
        }
    }
    val isScanning = viewModel.viewState.isScanning
    // Runs on first composition and again whenever isScanning flips. For example, if the scan
    // finishes while the exit dialog is open, the dialog closes because it was only meant for an
    // active scan.
    LaunchedEffect(isScanning) {
        isShowBackBtnDiaLog.value = false
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        newAppBar(
            stringResource(R.string.clear_img),
            true,
            right = {
                if (viewModel.viewState.images.isNotEmpty()) {
                    // The label follows isAllSelected, but both labels dispatch the same SelectAll
                    // action. Whether that selects or clears everything is up to the view model.
                    // The label is hidden when there are no images.
                    Text(
                        if (viewModel.viewState.isAllSelected) {
                            stringResource(R.string.cancel_all)
                        } else {
                            stringResource(R.string.select_all)
                        },
                        modifier = Modifier
                            .clickable {
                                viewModel.dispatchAction(ImageCompressAction.SelectAll)
                            }
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        fontSize = 14.sp,
                        color = AppColors.primaryText()
                    )
                }
            },
            onclickBack = {
                if (viewModel.viewState.isScanning) {
                    // Same rule as the BackHandler above, so the on-screen button and the system
                    // back key behave alike.
                    isShowBackBtnDiaLog.value = true
                } else {
                    RootNavigator.onBackPressed()
                }
            },
            showLine = false
        )

        // Checked once, when this view first enters composition. After that, only the
        // noPermissionTips callback changes it. A grant made elsewhere is not seen until the view
        // is composed again.
        val isGranted = remember { mutableStateOf(PermissionChecker.Default.isGranted()) }
        // Starts false, so when permission is already granted on entry, this view dispatches no
        // Analyze. Only the permission callback can set it to true.
        val isFirstEnter = remember { mutableStateOf(false) }
        if (isGranted.value) {
            // Start the scan once, right after permission was granted on first entry
            if (isFirstEnter.value) {
                // Keyed to Unit, so it fires once for as long as this branch stays composed, and
                // recompositions do not dispatch Analyze again.
                LaunchedEffect(Unit) {
                    viewModel.dispatchAction(ImageCompressAction.Analyze)
                    EventTracker.track(EventRecord.Permission, "act" to "suc", "type" to "all_file")
                }
            }
            if (viewModel.viewState.isScanning) {
                // The shown progress is animated toward viewState.progress over 800 ms. For
                // example, a jump from 20 to 60 sweeps through the values between instead of
                // snapping.
                scanAnimation(
                    Modifier
                        .fillMaxSize(),
                    animateIntAsState(
                        viewModel.viewState.progress,
                        tween(800),
                        ""
                    ).value,
                    stringResource(R.string.str_scanning),
                    viewModel.viewState.isScanning,
                    R.drawable.icon_state_image,
                    PaddingValues(top = 120.dp)
                )   //扫描动画
            } else if (viewModel.viewState.images.isNotEmpty()) { //扫描结束
                // Reached only once scanning has stopped and at least one image was found. A
                // finished scan with no images falls through to the empty message.
                ImageCompressList(viewModel)  //画廊图片
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(bottom = 80.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_state_photo_empty),
                            contentDescription = null
                        )
                        Text(
                            stringResource(R.string.str_tips_res_empty),
                            modifier = Modifier
                                .padding(horizontal = 55.dp, vertical = 12.dp),
                            color = Color.White.copy(alpha = 0.65f),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )

                    }
                }
            }
        } else {
            // The callback writes both flags. When it reports granted together with the
            // first-enter flag, the granted branch is composed and its one-time Analyze effect
            // runs.
            noPermissionTips { isGrantedRet, isFirstEnterFlag ->
                isGranted.value = isGrantedRet
                isFirstEnter.value = isFirstEnterFlag
            }
        }
    }
}

@Composable
fun ImageCompressList(viewModel: FcImageCompressViewModel) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the grid all the height the button leaves free, so the button stays
        // pinned at the bottom while the grid scrolls.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .weight(1f),
            contentPadding = PaddingValues(14.dp)
        ) {
            // The index passed to Preview is the position in viewState.images. Empty-path items
            // still occupy a cell, so grid positions and list indexes stay equal.
            itemsIndexed(viewModel.viewState.images) { index, item ->
                ImageCompressItem(
                    Modifier
                        .padding(2.dp)
                        .aspectRatio(1f),
                    item,
                    viewModel,
                    toPreview = {
                        viewModel.dispatchAction(ImageCompressAction.Preview(index))
                    }
                )
            }
        }
        // Disabled while selectedCount is 0, so Continue is never dispatched with nothing
        // selected.
        titleButton(
            Modifier
                .fillMaxWidth()
                .background(
                    AppColors.cardBackground()
                )
                .padding(16.dp),
            stringResource(R.string.clear_item, viewModel.viewState.selectedCount),
            viewModel.viewState.selectedCount > 0
        ) {
            // Whatever Continue triggers is handled in the view model. When it sets isLoading,
            // FcImageCompressPage replaces this view with the settings or compressing page.
            viewModel.dispatchAction(ImageCompressAction.Continue)

        }
    }
}

@Composable
fun ImageCompressItem(
    modifier: Modifier,
    photo: Photo,
    viewModel: FcImageCompressViewModel,
    toPreview: () -> Unit
) {
    // photo.info.path is also what the thumbnail loads from, so a missing path means there is
    // nothing to show in this cell.
    val path = photo.info.path
    if (path.isNullOrEmpty()) {
        // Gets the same modifier as a real item, including aspectRatio(1f), so an empty cell keeps
        // its square size and the grid stays aligned.
        Spacer(modifier)
    } else {
        Box(
            modifier = modifier
                .padding(1.dp)
                .clip(RoundedCornerShape(4.dp))
                .clickable {
                    // Only calls the lambda. The index it previews was fixed in ImageCompressList
                    // when this item was placed in the grid.
                    toPreview()
                },
        ) {
            AppIconImage(
                File(path),
                img = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The top half stays transparent and the lower half darkens to 50% black. This sits
            // behind the white size text and the selection icon at the bottom of the tile.
            Spacer(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color.Transparent,
                            0.5f to Color.Transparent,
                            1f to Color.Black.copy(alpha = 0.5f)
                        )
                    )
                )
            )
            // This inner clickable takes the tap, so touching the icon toggles this photo's
            // selection without also opening the preview.
            AppIconImage(
                if (photo.isSelected.value) R.drawable.icon_state_selected
                else R.drawable.icon_state_nselected,
                img = null,
                modifier = Modifier.clickable {
                    // The Photo object itself is sent, not its index. The icon above is picked
                    // from photo.isSelected each time this item composes.
                    viewModel.dispatchAction(ImageCompressAction.ToggleItem(photo))
                }
                    .padding(6.dp)
                    .size(20.dp)
                    .align(Alignment.BottomEnd)
            )
            Text(
                text = FileSizeFormatter.format(photo.info.size),
                modifier = Modifier.padding(8.dp)
                    .align(Alignment.BottomStart),
                color = Color.White,
                fontSize = 12.sp
            )
        }
    }
}
