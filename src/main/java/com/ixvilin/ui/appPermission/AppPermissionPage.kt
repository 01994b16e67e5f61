/*
 * Draws the app-permission screen in Compose. AppPermissionPage picks one of three views from the
 * view model's state flags. The main view shows a scan animation while scanning and a two-page
 * pager once the scan is over. The first page lists apps; the second shows permission keys as
 * cards of app icons. Every view works through the shared AppPermissionViewModel, whose page index
 * and two list states keep the selected tab and scroll positions while other views replace the
 * main one.
 */
package com.ixvilin.ui.appPermission

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.rippleClickable
import com.ixvilin.widget.rtlMirror
import com.ixvilin.widget.scanAnimationNoProgress
import model.AppInfo
import theme.AppColors
import kotlinx.coroutines.launch

/**
 * 应用权限
 */
@Composable
fun AppPermissionPage(
    viewModel: AppPermissionViewModel = viewModel(AppPermissionViewModel::class.java)
) {
    // Detail is checked first, so when both showDetail and showGroup are set the detail view wins;
    // the main view appears only when neither flag is set.
    if (viewModel.viewState.showDetail) {
        AppPermissionDetailView(viewModel)
    } else if (viewModel.viewState.showGroup) {
        AppPermissionGroupView(viewModel)
    } else {
        AppPermissionMainView(viewModel)
    }
}

@Composable
fun AppPermissionMainView(viewModel: AppPermissionViewModel) {
    // Held only in this composition, so the dialog flag is lost whenever the main view is replaced
    // by the detail or group view.
    var showStopDialog by remember { mutableStateOf(false) }
    // During a scan, system back only raises the stop dialog; otherwise it hands back to the root
    // navigator. The toolbar back button below repeats the same rule, so the two must be changed
    // together.
    BackHandler {
        if (viewModel.viewState.isScanning) {
            showStopDialog = true
        } else {
            RootNavigator.onBackPressed()
        }
    }

    if (showStopDialog) {
        // The flag is cleared before acting in both cases, so the dialog never stays up;
        // isContinue false is the only path that leaves the page.
        ScanConfirmDialog(
            content = stringResource(R.string.scan_dialog_stop_content),
            cancelText = stringResource(R.string.scan_dialog_btn_stop),
            confirmText = stringResource(R.string.scan_dialog_btn_continue_scan),
            title = stringResource(R.string.user_clean_deletion),
            action = { isContinue ->
                showStopDialog = false
                if (!isContinue) {
                    RootNavigator.onBackPressed()
                }
            }
        )
    }

    // Restarts whenever isScanning changes, so a dialog still open when the scan finishes is
    // dismissed instead of offering to stop a scan that is already over.
    LaunchedEffect(viewModel.viewState.isScanning) {
        showStopDialog = false
    }

    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground())
            .drawBehind {
                // The bitmap is drawn at its own size from the top-left corner, over the
                // background colour but beneath the column's content.
                val image = ImageBitmap.imageResource(context.resources, R.drawable.bg_page_main)
                drawImage(image)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        appBar(
            title = stringResource(R.string.app_permission),
            backBtnVisible = true,
            backClick = {
                if (viewModel.viewState.isScanning) {
                    showStopDialog = true
                } else {
                    RootNavigator.onBackPressed()
                }
            },
            menuVisible = false
        )
        // The pager is not composed during the scan, so its pager state is first remembered when
        // the scan ends, starting from the view model's page index.
        if (viewModel.viewState.isScanning) {
            scanAnimationNoProgress(
                Modifier.fillMaxSize(),
                stringResource(R.string.app_permission_scanning_tip),
                viewModel.viewState.isScanning,
                R.drawable.bg_ram_red_wave,
                PaddingValues(top = 120.dp),
                "scanning.json"
            )
        } else {
            AppPermissionViewPage(viewModel)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppPermissionViewPage(viewModel: AppPermissionViewModel) {
    val coroutineScope = rememberCoroutineScope()
    // The initial page is read from viewModel.pageIndex only when the state is first remembered;
    // the lambda fixes the page count at two.
    val pagerState = rememberPagerState(viewModel.pageIndex) { 2 }
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth().height(48.dp),
            Arrangement.Start,
            Alignment.Top
        ) {
            // Tapping a tab only animates the pager and does not write pageIndex, so the highlight
            // follows whatever updates pageIndex from the pager.
            Box(
                Modifier.weight(1f).fillMaxHeight().rippleClickable {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(0)
                    }
                },
                Alignment.TopStart
            ) {
                val tabText = stringResource(R.string.tab_app).uppercase()
                // The colour comes from viewModel.pageIndex rather than pagerState.currentPage, so
                // the highlight changes only after the page index in the view model is updated.
                val textColor =
                    if (viewModel.pageIndex == 0) AppColors.accent() else Color.White.copy(
                        alpha = 0.45f
                    )
                Text(
                    text = tabText,
                    modifier = Modifier.align(Alignment.Center),
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                if (viewModel.pageIndex == 0) {
                    // This underline is 60 dp wide, against 90 dp on the second tab; both sit at
                    // the bottom of the 48 dp row.
                    Spacer(
                        Modifier.align(Alignment.BottomCenter)
                            .height(2.dp).width(60.dp)
                            .background(AppColors.accent())
                    )
                }
            }
            Box(
                Modifier.weight(1f).fillMaxHeight().rippleClickable {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(1)
                    }
                },
                Alignment.TopStart
            ) {
                val tabText =
                    stringResource(R.string.tab_permission).uppercase()
                // Tested with != 0 while the underline below tests == 1; with exactly two pages
                // these agree.
                val textColor =
                    if (viewModel.pageIndex != 0) AppColors.accent() else Color.White.copy(
                        alpha = 0.45f
                    )
                Text(
                    text = tabText,
                    modifier = Modifier.align(Alignment.Center),
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                if (viewModel.pageIndex == 1) {
                    Spacer(
                        Modifier.align(Alignment.BottomCenter)
                            .height(2.dp).width(90.dp)
                            .background(AppColors.accent())
                    )
                }
            }
        }
        // Keyed on pagerState, so collection starts once and runs until this page leaves
        // composition. snapshotFlow re-runs CurrentPageGetter when the snapshot state it reads
        // changes and emits only distinct results, which PageIndexCollector receives along with
        // the view model.
        LaunchedEffect(pagerState) {
            snapshotFlow(CurrentPageGetter(pagerState)).collect(PageIndexCollector(viewModel))
        }
        // Page 0 renders ByAppView and page 1 renders ByPermissionView, as the tabs above name
        // them. The tab boxes scroll to these same indices.
        HorizontalPager(pagerState, Modifier.weight(1f).fillMaxWidth()) { index ->
            if (index == 0) {
                ByAppView(viewModel)
            } else {
                ByPermissionView(viewModel)
            }
        }
    }
}

@Composable
fun ByAppView(viewModel: AppPermissionViewModel) {
    // The scroll state lives in the view model, so the list position survives switching to another
    // view and back.
    LazyColumn(
        state = viewModel.appListState,
        contentPadding = PaddingValues(vertical = 12.dp)
    ) {
        // Read once while building the lazy content. The same list is handed to the content-type
        // mapper and to the row content, so the row count and the indices agree.
        val permissionList = viewModel.permissionList
        // With a null key, items are identified by position, so saved item state and scroll
        // anchoring follow indices rather than particular apps.
        items(
            count = permissionList.size,
            key = null,
            contentType = IndexedItemMapper(NullItemContentType, permissionList)) { index ->
            // The row opens the app's permission detail.
            with(PermissionItemContent(permissionList, viewModel)) { invoke(index) }
        }
    }
}

@Composable
fun ByAppItem(item: AppInfo, click: () -> Unit) {
    // clickable comes before padding, so the tap area and ripple cover the full width, including
    // the 16 dp side margins.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = click).padding(horizontal = 16.dp)
            .height(64.dp),
        Arrangement.Start,
        Alignment.Top
    ) {
        // The icon is loaded from the package name and centred vertically in the 64 dp row.
        AppIconImage(
            item.packageName,
            null,
            Modifier.size(40.dp).clip(RoundedCornerShape(4.dp)).align(Alignment.CenterVertically)
        )
        // weight(1f) gives the text column all the width left between the icon and the arrow,
        // which pushes the arrow to the end of the row.
        Column(
            Modifier.align(Alignment.CenterVertically).padding(start = 10.dp).weight(1f),
            Arrangement.Top,
            Alignment.Start
        ) {
            Text(
                text = item.appName,
                color = Color(0xD9FFFFFF),
                fontSize = 16.sp
            )
            // The number shown is the size of item.permissions, formatted into the string
            // resource.
            Text(
                text = stringResource(R.string.app_permission_num, item.permissions.size),
                color = Color(0x73FFFFFF),
                fontSize = 13.sp
            )
        }
        // The same arrow drawable is passed through rtlMirror here and in the card header.
        AppIconImage(
            R.drawable.button_arrow,
            null,
            Modifier.size(20.dp).rtlMirror().align(Alignment.CenterVertically)
        )
    }
}

@Composable
fun ByPermissionView(viewModel: AppPermissionViewModel) {
    // This list uses a separate state from the app list, so each pager page keeps its own scroll
    // position.
    LazyColumn(
        state = viewModel.groupListState,
        contentPadding = PaddingValues(vertical = 12.dp)
    ) {
        // Only the map's keys are taken, in the map's own iteration order, and copied into a list
        // for indexed access.
        val list = viewModel.permissionMap.keys.toList()
        items(
            count = list.size,
            key = null,
            contentType = IndexedGroupMapper(NullGroupContentType, list)) { index ->
            // The card is titled with the permission's name and opens its group view.
            with(GroupHeaderContent(list, viewModel)) { invoke(index) }
        }
    }
}

@Composable
fun ByPermissionCard(
    title: String,
    apps: List<AppInfo>,
    click: () -> Unit
) {
    // The outer vertical padding sits outside the clip and the click, so the 8 dp gap between
    // cards cannot be tapped. The clip comes before clickable, so the ripple follows the 15 dp
    // corners.
    Column(
        Modifier.padding(vertical = 8.dp).fillMaxWidth().clip(RoundedCornerShape(15.dp))
            .clickable(onClick = click)
            .background(Color.White.copy(alpha = 0.04f))
            .padding(16.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // Pushes the arrow label and image to the end of the header row.
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.user_clean_similar_arrow),
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 14.sp
            )
            Image(
                painterResource(id = R.drawable.button_arrow),
                contentDescription = null,
                modifier = Modifier.rtlMirror()
            )
        }
        // With no apps, the card shows only its header row.
        if (apps.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth()
                    .padding(top = 16.dp, bottom = 6.dp),
                Arrangement.Start,
                Alignment.Top
            ) {
                // up to five icons, the sixth slot shows the last icon or the remaining count
                for (i in 0 until 5) {
                    // A missing app leaves a blank slot with equal weight, so icon widths stay the
                    // same whatever the count. Each of the first five slots is followed by a 6 dp
                    // gap, giving six slots and five gaps in all.
                    if (apps.lastIndex >= i) {
                        AppIconImage(
                            apps[i].packageName,
                            null,
                            Modifier.clip(RoundedCornerShape(4.dp)).weight(1f).aspectRatio(1f),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Spacer(Modifier.weight(1f))
                    }
                    Spacer(Modifier.width(6.dp))
                }
                // The sixth slot depends on the count. With exactly six apps it draws the sixth
                // icon. With more apps it draws the overflow count, so nine apps show five icons
                // and "4+".
                if (apps.size >= 6) {
                    Box(
                        Modifier.clip(RoundedCornerShape(4.dp)).weight(1f).aspectRatio(1f),
                        Alignment.TopStart
                    ) {
                        if (apps.size == 6) {
                            AppIconImage(
                                apps[5].packageName,
                                null,
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Spacer(
                                Modifier.fillMaxSize()
                                    .background(
                                        color = Color.White.copy(alpha = 0.2f),
                                        shape = RoundedCornerShape(12.dp)
                                    )
                            )
                            // apps.size - 5 counts every app not drawn as an icon; with seven apps
                            // the slot reads "2+".
                            Text(
                                text = "${apps.size - 5}+",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                } else {
                    // With fewer than six apps, the sixth slot is still reserved, so the first
                    // five icons keep the same width as in a full card.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
