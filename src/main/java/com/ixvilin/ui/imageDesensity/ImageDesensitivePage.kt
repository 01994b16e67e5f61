/*
 * Renders a photo-scanning screen that gates on storage permission, shows scan progress, then
 * lists found photos in a three-column grid for selection and deletion. All rendering reads
 * model.viewState (isScanning, progress, photos, isAllSelected, selectedCount, isConfirming), and
 * every user action goes back through model.dispatchAction with an ImageDesensitiveAction value.
 * Page-local state covers only the exit dialog, the permission flag and the isCleaning flag. Once
 * the NoPermissionTips callback reports both permission and a wish to clean, a one-shot effect
 * dispatches Scan. If permission is already granted on entry, isCleaning stays false, so this page
 * dispatches no Scan itself.
 */
package com.ixvilin.ui.imageDesensity

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.LoadingDialog
import com.ixvilin.widget.NoPermissionTips
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.scanAnimation
import com.ixvilin.widget.newAppBar
import com.ixvilin.widget.titleButton
import theme.cardBackground
import theme.pageBackground
import permission.PermissionChecker
import media.LocatedPhoto
import analytics.EventRecord
import analytics.EventTracker
import java.io.File

@Composable
fun FcImageDesensitivePage(model: FcImageDesensitiveViewModel = viewModel()) {
    // Controls the exit confirmation, which is only ever opened while a scan is running.
    var dialogVisible by remember { mutableStateOf(false) }
    // Shared by the system back gesture and the app bar back icon, so both ask for confirmation
    // during a scan and navigate straight back otherwise.
    val onBack: () -> Unit = {
        if (model.viewState.isScanning) {
            dialogVisible = true
        } else {
            RootNavigator.onBackPressed()
        }
    }
    BackHandler(onBack = onBack)

    if (dialogVisible) {
        // The callback receives a Boolean; any result closes the dialog, and only a false result
        // also leaves the page.
        ScanConfirmDialog(
            content = stringResource(id = R.string.image_desensitive_confirm_dialog_content),
            confirmBtnText = stringResource(id = R.string.continue_),
            cancelBtnText = stringResource(id = R.string.leave),
            title = stringResource(id = R.string.image_desensitive_dialog_title)
        ) {
            dialogVisible = false
            if (!it) {
                RootNavigator.onBackPressed()
            }
        }
    }

    // Overlays a loading dialog for as long as the view state reports isConfirming, independently
    // of the content below.
    if (model.viewState.isConfirming) {
        LoadingDialog()
    }

    // Keyed on isScanning, so this also runs on first composition. If the scan finishes or starts
    // while the exit dialog is open, the dialog is dismissed rather than left asking about a state
    // that no longer holds.
    LaunchedEffect(key1 = model.viewState.isScanning, block = {
        dialogVisible = false
    })

    // region Content
    val context = LocalContext.current

    val modifier = Modifier
        .fillMaxSize()
        .background(pageBackground())
        .drawBehind {
            // Draws the background image at its natural size from the top-left corner, underneath
            // all of the column's content.
            drawImage(ImageBitmap.imageResource(context.resources, R.drawable.bg_local_flux_page))
        }

    Column(modifier, Arrangement.Top, Alignment.Start
    ) {
        newAppBar(
            title = stringResource(id = R.string.image_desensitive_page_title),
            showBackIcon = true,
            onBackClick = onBack,
            actions = {
                if (model.viewState.photos.isNotEmpty()) {
                    // Shown only when there are photos; the label flips with isAllSelected, but
                    // the same SelectAll action is dispatched in both states.
                    Text(
                        if (model.viewState.isAllSelected) {
                            stringResource(id = R.string.deselect_all)
                        } else {
                            stringResource(id = R.string.select_all)
                        },
                        color = Color(0xFFFFD87F),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .clickable {
                                model.dispatchAction(ImageDesensitiveAction.SelectAll)
                            }
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                    )
                }
            },
            showDivider = false
        )

        // Remembered, so PermissionChecker.check() is read only once per composition of this page.
        // Afterwards only the NoPermissionTips callback changes it.
        val permission = remember {
            mutableStateOf(PermissionChecker.check())
        }

        // Set only by the NoPermissionTips callback; it decides whether a scan is started once
        // permission is granted.
        val isCleaning  = remember {
            mutableStateOf(false)
        }

        if (permission.value) {
            if (isCleaning.value){
                // Keyed on Unit, so it runs once while this branch stays composed: it dispatches
                // Scan and records a permission-success event. If isCleaning drops to false and
                // later returns to true, the effect runs again.
                LaunchedEffect(key1 = Unit, block = {
                    model.dispatchAction(ImageDesensitiveAction.Scan)
                    EventTracker.track(
                        EventRecord.Permission, arrayOf(
                            "act" to "suc",
                            "type" to "all_file"
                        )
                    )
                })
            }

            // Each progress update is animated over 800 ms instead of jumping, so a change from 20
            // to 60 glides through the values in between.
            if (model.viewState.isScanning){
                val animatedProgress by animateIntAsState(
                    targetValue = model.viewState.progress,
                    animationSpec = tween(800), label = ""
                )

                scanAnimation(
                    modifier = Modifier.fillMaxSize(),
                    progress = animatedProgress,
                    desc = stringResource(id = R.string.is_searching),
                    isAttention = model.viewState.isScanning,
                    attentionRes = R.drawable.ic_scan_attention,
                    contentPadding = PaddingValues(top = 120.dp)
                )
            } else{
            // When no scan is running, the page shows the grid if photos were found and the
            // empty-state message otherwise.
            if (model.viewState.photos.isNotEmpty()){
                ImageDesensitiveList(viewModel = model)
            } else{
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(bottom = 80.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painterResource(R.drawable.ic_empty), contentDescription = null
                        )
                        Text(
                            stringResource(id = R.string.empty_msg),
                            modifier = Modifier.padding(horizontal = 55.dp, vertical = 12.dp),
                            color = Color.White.copy(0.65f),
                            fontSize = 14.sp, textAlign = TextAlign.Center
                        )
                    }

                }
            }
        }
        } else{
            // Granting permission flips permission.value and recomposes into the branch above;
            // needClean decides whether that branch also starts a scan.
            NoPermissionTips { hasStoragePermission, needClean ->
                permission.value = hasStoragePermission
                isCleaning.value = needClean
            }
        }
        //endregion
    }
}

@Composable
fun ImageDesensitiveItem(
    modifier: Modifier,
    photo: LocatedPhoto,
    viewModel: FcImageDesensitiveViewModel,
    toPreview: () -> Unit
) {
    // A photo with a null or empty path still occupies its grid cell as a blank Spacer, so the
    // cells keep their positions.
    val path = photo.item.path
    if (path.isNullOrEmpty()) {
        Spacer(modifier = modifier)
    } else {
        Box(
            modifier = modifier
                .padding(1.dp)
                .clip(RoundedCornerShape(4.dp))
                .clickable {
                    toPreview()
                }
        ) {
            // The photo fills the square cell and is cropped to it. The checkbox below has its own
            // clickable, which takes taps on it, so toggling a photo does not also open the
            // preview.
            AppIconImage(
                File(path), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop
            )

            // Reading selected.value subscribes this item to that state, so only this cell
            // recomposes when ToggleItem changes it.
            AppIconImage(
                if (photo.selected.value) R.drawable.ic_select_cb else R.drawable.ic_unselect_cb,
                null,
                modifier = Modifier
                    .clickable {
                        viewModel.dispatchAction(ImageDesensitiveAction.ToggleItem(photo))
                    }
                    .padding(6.dp)
                    .size(20.dp)
                    .align(Alignment.BottomEnd)
            )
        }
    }
}

@Composable
fun ImageDesensitiveList(viewModel: FcImageDesensitiveViewModel) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(id = R.string.list_top_hint),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = Color.White.copy(0.65f),
            fontSize = 14.sp,
        )

        // weight(1f) gives the grid whatever height is left, keeping the hint above and the delete
        // panel below on screen while the grid scrolls.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(14.dp)
        ) {
            val photos = viewModel.viewState.photos
            // The index is the photo's position in this list. Preview therefore depends on the
            // order of viewState.photos.
            itemsIndexed(photos) { index, item ->
                ImageDesensitiveItem(
                    modifier = Modifier
                        .padding(2.dp)
                        .aspectRatio(1f), photo = item, viewModel = viewModel
                ) {
                    // Sends the index within viewState.photos, not the photo itself.
                    viewModel.dispatchAction(ImageDesensitiveAction.Preview(index))
                }
            }
        }

            // The bottom panel holds the warning text and the delete button, and stays fixed below
            // the grid.
            Column(
                Modifier
                    .background(cardBackground())
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            Text(
                stringResource(id = R.string.desensitive_scan_warning),
                color = Color.White.copy(0.65f),
                fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            // The button is enabled only when at least one photo is selected. The count is
            // formatted into the label, so with 3 selected the string resource receives 3.
            val isSelected = viewModel.viewState.selectedCount > 0

            titleButton(
                modifier = Modifier.fillMaxWidth(),
                display = stringResource(
                    id = R.string.dsensity_clean,
                    viewModel.viewState.selectedCount
                ),
                enabled = isSelected
            ) {
                // Delete is dispatched straight from the button, with no confirmation step on this
                // page.
                viewModel.dispatchAction(ImageDesensitiveAction.Delete)
            }
        }
    }
}
