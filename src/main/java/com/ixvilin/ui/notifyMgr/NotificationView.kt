/*
 * Builds the notification screen with Compose. NotificationView picks between the
 * collected-notification list and a permission prompt, based on the model's viewState. On the
 * list, swipes, taps and the bottom button become FcNotifyAction values, sent through
 * dispatchAction or dispatchSuspendAction. On the prompt, a confirm dialog launches the permission
 * intent through an activity-result launcher, and the callback reports PermissionResult when the
 * user comes back. The views read viewState and notifyItems and change model data only through
 * dispatched actions.
 */
package com.ixvilin.ui.notifyMgr

import analytics.EventRecord
import analytics.EventTracker
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DismissDirection
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.appBar
import com.ixvilin.widget.emptyView
import com.ixvilin.widget.titleButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import notify.AppNotifyInfo
import permission.PermissionIntent
import theme.ButtonBrush
import theme.PageBackground

/**
 * Shows the list only when permission is granted and no scan is running. While isScanning is true,
 * the permission view is shown even if hasPermission is already true.
 */
@Composable
public fun NotificationView(model: FcNotifyViewModel = viewModel()) {
    if (model.viewState.hasPermission && !model.viewState.isScanning) {
        NotifyMainView(model)
        // Keyed on Unit, so it fires once each time this branch enters composition. Flipping
        // between branches and back logs a new impression. "num" is the item count at the moment
        // the effect runs, not when the list changes later.
        LaunchedEffect(Unit) {
            // 上报原生界面的曝光
            EventTracker.track(
                EventRecord.NotifyList,
                arrayOf(
                    "act" to "imp",
                    "from" to FcNotifyViewModel.from,
                    "num" to model.notifyItems.size.toString()
                )
            )
        }
    } else {   // 无权限
        NotifyNoPermissionView(model)
        LaunchedEffect(Unit) {
            // 上报原生界面的曝光
            EventTracker.track(
                EventRecord.NotifyNoPermission,
                arrayOf(
                    "act" to "imp",
                    "from" to FcNotifyViewModel.from
                )
            )
        }
    }
}

/**
 * Renders one notification as a fixed 72dp row, and the whole row is clickable. Empty title or
 * summary text falls back to string resources; for example, a summary of "" shows
 * fc_notify_item_default_summary.
 */
@Composable
public fun AppNotifyItem(it: AppNotifyInfo, time: String, click: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable { click() }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.Top
    ) {
        AppIconImage(
            it.icon(), null, modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .align(Alignment.CenterVertically)
        )
        // Fills the width left after the 40dp icon. The Column inside is centred vertically, and
        // the Spacer is pinned to the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterVertically)
                .padding(start = 10.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
            ) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    // weight(1f) gives the title only the width the time text does not need. A
                    // long title is cut with an ellipsis, so it never pushes the time off the row.
                    Text(
                        text = it.title().ifEmpty { stringResource(id = R.string.fc_notify_item_default_title) },
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = time,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        fontSize = 14.sp,
                        color = Color(0x73FFFFFF),
                        maxLines = 1
                    )
                }
                Text(
                    text = it.summary().ifEmpty { stringResource(id = R.string.fc_notify_item_default_summary) },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0x73FFFFFF),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .align(Alignment.BottomCenter)
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
internal fun NotifyMainView(viewModel: FcNotifyViewModel) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PageBackground)
            .drawBehind {
                // The bitmap lookup sits inside the draw lambda, so it runs on every draw pass of
                // this Column. drawImage with no offset paints it at its own size from the
                // top-left corner.
                val bgBitmap: ImageBitmap = ImageBitmap.imageResource(
                    context.resources,
                    R.drawable.fc_bg
                )
                drawImage(bgBitmap)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // hasBack adds a back control to the bar. The settings icon in actions leads to the
        // NotifySetting route.
        appBar(
            title = stringResource(R.string.fc_notify_setting_title),
            hasBack = true,
            // Which apps' notifications are collected is chosen on notify_setting.
            actions = {
                Image(
                    painterResource(R.drawable.icon_me_setting),
                    contentDescription = stringResource(R.string.settings),
                    modifier = Modifier
                        .clickable { RootNavigator.navigate(PageRoute.NotifySetting) }
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp)
                        .size(24.dp)
                )
            }
        )
        // The coroutine scope and list state are remembered only in the non-empty branch. If the
        // list empties and later refills, they are created again and scrolling restarts at the
        // top.
        if (viewModel.notifyItems.isEmpty()) {
            emptyView(content = stringResource(R.string.fc_notify_no_notify))
        } else {
            val coroutineScope: CoroutineScope = rememberCoroutineScope()
            val listState: LazyListState = rememberLazyListState()

            Box(modifier = Modifier.fillMaxSize()) {
                // The 56dp bottom padding lets the last rows scroll up past the region where the
                // button overlays the bottom of the Box.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 56.dp),
                    state = listState
                ) {
                    // No key is passed, so rows are identified by their index in notifyItems. Each
                    // row carries its own dismissState, which keeps the swipe position with that
                    // item.
                    items(viewModel.notifyItems) {
                        // 滑动删除后移除该通知
                        if (it.dismissState.isDismissed(DismissDirection.StartToEnd)
                            || it.dismissState.isDismissed(DismissDirection.EndToStart)
                        ) {
                            // The check runs while the row is composed. A swipe past the threshold
                            // in either direction triggers Remove on the next recomposition that
                            // sees the dismissed state.
                            viewModel.dispatchAction(FcNotifyAction.Remove(it))
                        }
                        // background is empty, so nothing is drawn behind a row while it slides.
                        // animateItemPlacement animates the remaining rows into their new
                        // positions.
                        SwipeToDismiss(
                            state = it.dismissState,
                            modifier = Modifier.animateItemPlacement(),
                            background = {},
                            dismissContent = {
                                AppNotifyItem(
                                    it.info,
                                    time = viewModel.getTimeStr(it.info.timestamp)
                                ) {
                                    // Sends the whole list item, not only its info, so the model
                                    // receives the same object it placed in notifyItems.
                                    viewModel.dispatchAction(FcNotifyAction.Open(it))
                                }
                            }
                        )
                    }
                }
                // isLoading comes from viewState, so the button reflects model progress while the
                // suspending action runs.
                titleButton(
                    modifier = Modifier
                        .align(alignment = Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp),
                    title = stringResource(
                        id = R.string.notification_scroll_to_top
                    ),
                    isLoading = viewModel.viewState.isLoading
                ) {
                    // Both steps run in order in one coroutine, so the list is already at the top
                    // before CleanAll reaches the model.
                    coroutineScope.launch {
                        // scrollToItem jumps without animation and suspends until the jump is
                        // done.
                        listState.scrollToItem(0)
                        // The coroutine belongs to rememberCoroutineScope, so it is cancelled if
                        // this list leaves composition before the action finishes.
                        viewModel.dispatchSuspendAction(FcNotifyAction.CleanAll)
                    }
                }
            }

        }
    }
}


/**
 * Click flow: the pulsing button sends PermissionDialogShow, which sets showPermissionDialog. The
 * dialog then either launches the permission intent or just closes. The launcher callback sends
 * PermissionResult on return.
 */
@Composable
internal fun NotifyNoPermissionView(viewModel: FcNotifyViewModel) {
    // The ActivityResult is never inspected. PermissionResult is sent whether the user granted
    // access or backed out, and the model works out the outcome.
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult> =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
        ) {  // 从权限界面回来
            viewModel.dispatchAction(FcNotifyAction.PermissionResult)
            AdManager.enableAppBack()
        }

    if (viewModel.viewState.showPermissionDialog) {   //显示开启通知权限弹窗
        // Sits inside the if, so each time the dialog enters composition it logs one impression.
        LaunchedEffect(Unit) {
            // 上报权限弹窗曝光
            EventTracker.track(
                EventRecord.PermissionDialog,
                arrayOf(
                    "act" to "imp",
                    "type" to "read_notification"
                )
            )
        }
        // onConfirm always ends by sending PermissionDialogDismiss. When result is false, that is
        // the only step, and no intent or click event follows.
        ScanConfirmDialog(    //权限弹窗
            title = stringResource(
                id =
                R.string.get_read_permission_title
            ), buttonText = stringResource(id = R.string.acquire_permission), onConfirm = { result ->
                if (result) {
                    // Called before the launch, and enableAppBack in the launcher callback is its
                    // counterpart when the user returns. The two AdManager calls bracket the trip
                    // to the permission screen.
                    AdManager.permissionUnEnableAppBack()
                    launcher.launch(
                        PermissionIntent.build()
                    )
                    // 上报点击事件
                    EventTracker.track(
                        EventRecord.PermissionDialog,
                        arrayOf(
                            "act" to "click",
                            "type" to "read_notification"
                        )
                    )
                }
                viewModel.dispatchAction(
                    FcNotifyAction.PermissionDialogDismiss
                )
            })
    }
    // Draws the same background as the list screen, looking up the bitmap on each draw pass.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PageBackground)
            .drawBehind {
                val bgBitmap: ImageBitmap = ImageBitmap.imageResource(
                    context.resources,
                    R.drawable.fc_bg
                )
                drawImage(bgBitmap)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        appBar(stringResource(R.string.fc_notify_setting_title), hasBack = true)
        // The image weight of 1.5 against the column's 1 splits the height below the app bar 3:2.
        // For example, 1000dp of space gives the image 600dp and the text-and-button column 400dp.
        AppIconImage(
            R.drawable.fc_notify_img, null, modifier = Modifier
                .weight(1.5f)
                .align(Alignment.CenterHorizontally)
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            Text(
                stringResource(R.string.open_notification_message),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 24.dp)
                    .padding(horizontal = 15.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            Text(
                stringResource(R.string.open_notification_info),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp)
                    .padding(horizontal = 15.dp),
                style = TextStyle(
                    color = Color(0xD9FFFFFF),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            )
            // Absorbs all spare height in the lower column, which pushes the button Box to its
            // bottom.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            ) {
                val infiniteTransition: InfiniteTransition =
                    rememberInfiniteTransition(label = "")
                // The value runs linearly from 1 to 1.07 in 800ms and then back, so one full pulse
                // takes 1600ms and repeats without end.
                val scale: State<Float> = infiniteTransition.animateFloat(
                    initialValue = 1f,
                    targetValue = 1.07f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(800, easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = ""
                )
                // This Spacer is the button surface. The Text drawn on top is centred in the Box
                // and does not scale. Because scale comes before clip and clickable, the rounded
                // touch area grows and shrinks with the pulse.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(48.dp)
                        .scale(scale.getAnimatedScale())
                        .clip(RoundedCornerShape(24.dp))
                        .clickable {
                            viewModel.dispatchAction(FcNotifyAction.PermissionDialogShow)
                        }
                        .background(
                            ButtonBrush,
                            RoundedCornerShape(24.dp)
                        )
                )
                Text(
                    stringResource(R.string.to_open_text),
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(
                        color = Color(0xFF1C2029),
                        fontSize = 16.sp
                    )
                )
            }
        }
    }
}

/**
 * Returns the current value. Reading it subscribes the calling scope to later changes.
 */
public fun State<Float>.getAnimatedScale(): Float {
    return value
}
