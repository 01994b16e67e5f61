/*
 * Shows a deep-clean screen for images that splits scan results into three categories, each drawn
 * as a summary row with a strip of thumbnails. The page composable reads the view model's
 * viewState and asks for LoadImages through ListenerLifeCycleResume. It dispatches Scan once when
 * permission is granted from the no-permission prompt, and sends row taps to the matching category
 * action. While a scan runs, both system back and app-bar back open a confirm dialog instead of
 * leaving. DeepImagesBigRow adds up item sizes in its own state and lays out four equal slots, the
 * fourth covered by a count when more items remain.
 */
package com.ixvilin.ui.photos.imagesClean

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ixvilin.R
import analytics.EventRecord
import analytics.EventTracker
import cleanup.CleanItem
import com.ixvilin.ui.root.RootNavigator
import theme.AppColors
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.NoPermissionTips
import com.ixvilin.widget.appBar
import com.ixvilin.widget.iconModifier
import com.ixvilin.widget.scanAnimation
import java.io.File

/**
 * 深度清理图片(分类显示)
 */
@Composable
fun FcDeepCleanImagesPage(type: String,
    model: FcDeepCleanImagesViewModel = viewModel(factory = viewModelFactory {
        // The factory passes true only when type equals "db", so any other string gives false;
        // viewModel reuses an existing instance for the same owner, so the factory runs only when
        // none exists yet.
        initializer {
            FcDeepCleanImagesViewModel(type == "db")
        }
    })
) {
    val showConfirmDialog = remember { mutableStateOf(false) }
    // System back matches the app-bar back below: during a scan it only raises the dialog and does
    // not pop the screen.
    BackHandler {
        if (model.viewState.isScanning) {
            showConfirmDialog.value = true
        } else {
            RootNavigator.onBackPressed()
        }
    }
    if (showConfirmDialog.value) {
        ScanConfirmDialog(
            stringResource(R.string.scan_back_title),
            stringResource(R.string.scan_back_tips),
            stringResource(R.string.btn_keep),
            stringResource(R.string.btn_quit),
        ) { isSure ->
            showConfirmDialog.value = false
            // Either choice closes the dialog; only a false isSure navigates back, and a true one
            // leaves the scan running.
            if (!isSure) {
                RootNavigator.onBackPressed()
            }
        }
    }
    // Keyed on isScanning, so the dialog is closed whenever the scan state flips, for example when
    // a scan finishes while the user is still deciding.
    LaunchedEffect(model.viewState.isScanning) {
        showConfirmDialog.value = false
    }
    // Each run of this block reloads the three category lists by dispatching LoadImages.
    ListenerLifeCycleResume {
        model.dispatchAction(ImagesCleanAction.LoadImages)
    }
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.backgroundColor())
            .drawBehind {
                // The header bitmap is drawn at its natural size from the top-left corner, over
                // the background colour and behind all children.
                drawImage(ImageBitmap.imageResource(context.resources, R.drawable.bg_uninstall_head))
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        appBar(
            stringResource(R.string.tips_clean_images_text),
            true, onBackPressed = {
                if (model.viewState.isScanning){
                    showConfirmDialog.value = true
                }else{
                    RootNavigator.onBackPressed()
                }
            },
            showDivider = false,
        )
        // Seeded once from hasPermission(); after that it changes only through the
        // NoPermissionTips callback, because remember keeps the value across recompositions.
        val permissionGranted = remember { mutableStateOf(model.hasPermission()) }
        // True only when the grant came through the prompt, so the automatic scan below happens on
        // that path alone; a page that opens with permission already held dispatches no Scan here.
        val noPermissionToGranted = remember {
            mutableStateOf(false)
        }
        if (permissionGranted.value) {
            if (noPermissionToGranted.value) {
                // Keyed on Unit, so Scan and the permission-success event fire once each time this
                // branch enters composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    model.dispatchAction(ImagesCleanAction.Scan)
                    EventTracker.track(
                        EventRecord.Permission,
                        "act" to "suc", "type" to "all_file"
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxSize(),
            ) {
                // During a scan the list stays composed and is only made fully transparent, so the
                // progress overlay in the same Box is what shows.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .alpha(if (model.viewState.isScanning) 0f else 1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //根据三类数据数量进行排序
                    val list = arrayOf(
                        Pair("sp", model.viewState.spPhotos),
                        Pair("dp", model.viewState.dpPhotos),
                        Pair("ss", model.viewState.ssPhotos)
                    )
                    // Sorts by item count, largest first; the sort is stable, so ties keep the sp,
                    // dp, ss order. Example: sp 2, dp 5, ss 0 gives dp, sp, ss.
                    list.sortWith { o1, o2 -> o2.second.size.compareTo(o1.second.size) }

                    for ((key, photos) in list) {
                        // Any key other than sp or dp maps to screenshots; the keys come only from
                        // the array above.
                        val titleId = when (key) {
                            "sp" -> R.string.tips_similar_image
                            "dp" -> R.string.tips_duplicate_image
                            else -> R.string.tips_screenshot
                        }
                        val action = when (key) {
                            "sp" -> ImagesCleanAction.OpenSimilarPhotos
                            "dp" -> ImagesCleanAction.OpenDuplicatePhotos
                            else -> ImagesCleanAction.OpenScreenshots
                        }
                        // Each row's click dispatches the action captured for its own key in this
                        // iteration.
                        DeepImagesBigRow(photos, stringResource(titleId)) {
                            model.dispatchAction(action)
                        }
                    }

                }
                //扫描进度条
                val animatedProgress by animateIntAsState(
                    targetValue = model.viewState.progress,
                    animationSpec = tween(model.getAnimateTime(model.viewState.progress)),
                    label = "",
                )
                // scanAnimation receives the animated integer, which moves toward
                // viewState.progress over a duration that getAnimateTime picks from the target
                // progress.
                scanAnimation(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    progress = animatedProgress,
                    tips = stringResource(R.string.imageclean_scanning_tips),
                    isScanning = model.viewState.isScanning,
                    scanningIcon = R.drawable.ic_img_scanning
                )
            }
        } else {
            // Both flags come from the prompt: granted switches to the content branch, and
            // requested, when true, triggers the one-time scan there.
            NoPermissionTips { granted, requested ->
                permissionGranted.value = granted
                noPermissionToGranted.value = requested
            }
        }
    }
}

/**
 * Shows one category row with its title, count, total size and filter icon, followed by a
 * thumbnail strip when the list is non-empty. totalSize starts at 0 and is filled by an effect
 * that reruns whenever photos changes by equality. For example, items of 1200 and 800 bytes give
 * 2000, which is passed to FileSizeFormatter. An empty list gets a fixed 52dp row with a dimmed
 * title, while the size text and icon are made fully transparent. Tapping the size, the icon or
 * the strip calls onClick.
 */
@Composable
fun DeepImagesBigRow(
    photos: List<CleanItem>,
    title: String,
    onClick:() -> Unit = {}
) {
    // The first frame shows the formatted 0 until the effect below has run.
    val totalSize = remember {
        mutableStateOf(0L)
    }
    LaunchedEffect(photos) {
        var total = 0L
        photos.forEach {
            total += it.size
        }
        totalSize.value = total
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (photos.isEmpty()) Modifier.height(52.dp) else Modifier
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "${title} (${photos.size})",
            color = if (photos.isEmpty()) Color(0x73FFFFFF) else Color(0xD9FFFFFF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier
            .weight(1f)
        )
        Text(
            FileSizeFormatter.format(totalSize.value),
            modifier = Modifier
                .alpha(
                    if (photos.isEmpty()) 0f else 1f
                )
                .clickable{
                    onClick.invoke()
                },
            color = Color(0xFFFFBD91),
            fontSize = 14.sp
        )
        Image(
            painter = painterResource(
                R.drawable.ic_shaixuan
            ),
            contentDescription = null,
            modifier = Modifier
                .iconModifier()
                .alpha(
                    if (photos.isEmpty()) 0f else 1f
                )
                .clickable{
                    onClick.invoke()
                },
            colorFilter = ColorFilter.tint(Color(0xD9FFFFFF))
        )
    }
    if (photos.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onClick.invoke()
                }
                .padding(top = 16.dp, bottom = 18.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Fills three equal-weight slots, each followed by a 6dp gap; a slot with no photo
            // becomes a weighted spacer so the widths stay equal. With two photos: two images, one
            // blank slot.
            repeat(3) {
                // lastIndex >= it is true exactly when the list has more than it items.
                if (photos.lastIndex >= it) {
                    AppIconImage(
                        File(photos[it].path),
                        null,
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .weight(1f)
                            .aspectRatio(1f),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Spacer(
                        Modifier.weight(1f)
                    )
                }
                Spacer(
                    modifier = Modifier
                        .width(6.dp)
                )
            }
            // The fourth slot shows photos[3]; with exactly four photos it appears with no
            // overlay.
            if (photos.size >= 4) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .weight(1f)
                        .aspectRatio(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    AppIconImage(
                        File(photos[3].path),
                        null,
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // With more than four photos, a dark veil and the text size minus 3 cover the
                    // fourth image. Example: 10 photos shows "7+", a number that includes the
                    // covered fourth photo.
                    if (photos.size > 4) {
                        Spacer(Modifier
                            .fillMaxSize()
                            .background(Color(0xA6000000))
                        )
                        Text(
                            "${photos.size - 3}+",
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            } else {
                // When there are fewer than four photos, a weighted spacer keeps the strip at four
                // equal columns.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )
            }
        }
    }
}
