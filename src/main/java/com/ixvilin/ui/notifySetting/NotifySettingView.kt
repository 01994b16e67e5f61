/*
 * Draws the notification settings page: an app bar, then a centred spinner while the view model
 * reports loading, otherwise a scrolling list with a master switch, apps whose notifications are
 * on, apps whose notifications are off, and a footer. The page keeps no state of its own. It
 * redraws from model.viewState and model.appItems, and every switch tap is sent to the view model
 * as a NotifySettingAction through dispatchAction. AppNotifyItemView draws one app row, and its
 * switch is disabled whenever the master switch is off.
 */
package com.ixvilin.ui.notifySetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.appBar
import theme.AppColors
import notify.NotifyItem
import notify.NotifySectionItems

@Composable
fun NotifySettingPage(model: FcNotifySettingViewModel = viewModel()) {
    // Read here because the drawBehind lambda runs in the draw phase, where composition locals
    // such as LocalContext cannot be read.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.pageBackground())
            .drawBehind {
                // The background modifier comes before drawBehind, so the colour is painted first,
                // then this image at its own pixel size from the top-left corner, then the
                // column's children on top.
                drawImage(ImageBitmap.imageResource(res = context.resources, R.drawable.bg_settings_page))
            }
    ) {
        // The app bar sits outside the loading check, so it stays visible while the spinner shows.
        appBar(title = stringResource(R.string.FcNotifySettingVC_Title), showBack = true, showDivider = false)
        // While loading, no list is built at all; the Box fills the space left under the app bar
        // so the spinner is centred in it.
        if (model.viewState.isLoading) {
            // 加载状态显示
            Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center).size(100.dp)
                )
            }
        }else {
            //获取已开启和未开启通知的应用
            val items = model.appItems.partition { it.isEnabled }
            // partition keeps the original order: first holds enabled apps and second holds
            // disabled ones, so apps A(on), B(off), C(on) give first = [A, C] and second = [B].
            // The split is recomputed whenever this branch recomposes.
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                //总开关
                item{
                    // The master switch row is drawn as one rounded card with 15dp corners on all
                    // sides.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(64.dp)
                            .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(15.dp))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = stringResource(id = R.string.SettingsPage_ShowNotification),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = Color.White,
                            fontSize = 16.sp,
                        )

                        // The new checked value is ignored and only ToggleAll is sent, so the
                        // switch shows a change only after the view model updates isNotifyEnabled.
                        Switch(
                            checked = model.viewState.isNotifyEnabled,
                            onCheckedChange = {
                                model.dispatchAction(NotifySettingAction.ToggleAll)
                            },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = Color(0xFF7F92FC),
                                uncheckedTrackColor = Color.White.copy(alpha = 0.05f),
                            )
                        )
                    }
                }
                //已开启通知的应用
                //总开关不是on，那么“已开启通知”的section就把切换按钮也都禁用，自然也就不能点击了
                item(content = NotifySectionItems.enabledHeader())
                // Corners depend on position, so each section reads as one card: index 0 rounds
                // the top and lastIndex rounds the bottom. With three apps only the first has a
                // rounded top, only the third has a rounded bottom, and the middle one is square.
                // A single app matches both checks and gets all four corners. An empty section
                // emits no rows, but its header still shows.
                itemsIndexed(items.first) { index, item ->
                    AppNotifyItemView(
                        notifyEnabled = model.viewState.isNotifyEnabled,
                        item = item,
                        modifier = Modifier.fillMaxWidth()
                            .defaultMinSize(minHeight = 56.dp)
                            .background(
                                Color.White.copy(alpha = 0.04f), RoundedCornerShape(
                                    topStart = if(index == 0) 15.dp else 0.dp,
                                    topEnd = if(index == 0) 15.dp else 0.dp,
                                    bottomEnd = if(index == items.first.lastIndex) 15.dp else 0.dp,
                                    bottomStart = if(index == items.first.lastIndex) 15.dp else 0.dp)
                            )
                            .padding(horizontal = 16.dp),
                        onCheckedChange = {model.dispatchAction(NotifySettingAction.ToggleItem(item))}
                    )
                }
                //未开启通知的应用
                item(content = NotifySectionItems.disabledHeader())
                //每个应用单独的通知开关
                itemsIndexed(items.second) { index, item ->
                    AppNotifyItemView(
                        notifyEnabled = model.viewState.isNotifyEnabled,
                        item = item,
                        modifier = Modifier.fillMaxWidth()
                            .defaultMinSize(minHeight = 56.dp)
                            .background(Color.White.copy(alpha = 0.04f),
                                RoundedCornerShape(
                                    topStart = if(index == 0) 15.dp else 0.dp,
                                    topEnd = if(index == 0) 15.dp else 0.dp,
                                    bottomEnd = if(index == items.second.lastIndex) 15.dp else 0.dp,
                                    bottomStart = if(index == items.second.lastIndex) 15.dp else 0.dp)
                            )
                            .padding(horizontal = 16.dp),
                        onCheckedChange = {model.dispatchAction(NotifySettingAction.ToggleItem(item))}
                    )
                }
                //section的footer
                item(content = NotifySectionItems.footer())
            }
        }
    }
}

/**
 * When modifier is null, a default of full width, 56dp minimum height and 16dp horizontal padding
 * is used. A passed modifier replaces that default entirely, which is why the page repeats those
 * values. The switch shows item.isEnabled but accepts taps only when notifyEnabled is true.
 */
@Composable
fun AppNotifyItemView(notifyEnabled:Boolean,item: NotifyItem,modifier:Modifier? = null, onCheckedChange:(Boolean) -> Unit){
    Row(modifier=modifier ?: Modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = 56.dp)
        .padding(horizontal = 16.dp)){
        //app的图标
        AppIconImage(item.app.icon, item.app.name,Modifier.size(36.dp).align(Alignment.CenterVertically))
        //app的名字
        Text(
            text = item.app.name,
            modifier = Modifier.align(Alignment.CenterVertically).padding(start = 10.dp),
            color = Color.White,
            fontSize = 16.sp,
        )
        // The weighted spacer takes all leftover width, so the switch stays at the row's end
        // whatever the length of the name.
        Spacer(modifier = Modifier.weight(1f)) // 占据剩余空间
        //通知开关
        Switch(
            checked = item.isEnabled,
            enabled = notifyEnabled,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = Color(0xFF7F92FC),
                uncheckedTrackColor = Color.White.copy(alpha = 0.05f),
            )
        )
    }

}
