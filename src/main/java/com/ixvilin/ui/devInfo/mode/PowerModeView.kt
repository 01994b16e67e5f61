/*
 * Renders a power-mode screen: a list of preset configurations from FcPowerModeViewModel and,
 * while the view model's state.showDetail holds a mode, a bottom sheet over it with that mode's
 * sub-items and an Apply button. Taps never change state here directly; they become actions
 * (ConfigClickAction, HideDetailAction, SwitchModeAction) sent through dispatchAction, and the UI
 * reads state.showDetail and state.currentConfig back. Apply needs the system write-settings
 * permission. When it is missing, the system settings screen and a guide dialog are opened, and
 * the permission is read again when a result comes back and on resume.
 */
package com.ixvilin.ui.devInfo.mode

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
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
import com.ixvilin.R
import com.ixvilin.main.DialogActivity
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.photos.imagesClean.ListenerLifeCycleResume
import com.ixvilin.widget.appBar
import com.ixvilin.widget.nonLazyGrid
import com.ixvilin.widget.titleButton
import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import theme.AppColors
import interstitial.InterstitialHelper
import permission.PermissionChecker
import model.PowerModeItem
import app.AppContext

@Composable
fun PowerModeView(model: FcPowerModeViewModel = viewModel()) {
    // Keyed on Unit, so the impression is logged once each time this screen enters composition,
    // not on every recomposition; the "from" value is read at that moment.
    LaunchedEffect(Unit) {
        EventTracker.log(
            EventRecord.PowerMode.Show, arrayOf(
            "act" to "imp",
            "from" to FcPowerModeViewModel.from
        ))
    }
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface())
            .drawBehind {
                // The bitmap is drawn at its own pixel size from the top-left corner, behind both
                // the list and the overlay.
                drawImage(ImageBitmap.imageResource(context.resources, R.drawable.bg_recent))
            }
    ) {
        Column {
            appBar(stringResource(R.string.power_mode), true, showRightIcon = false)
            // One row per preset, in the order the view model keeps them.
            model.preConfigSettings.forEach {
                PowerModeSettingItem(it, model)
            }
        }

        // Declared after the list inside the same Box, so it is drawn on top. The scrim sets no
        // click handler of its own; the guard in PowerModeSettingItem's click ignores row taps
        // while this overlay is up.
        model.state.showDetail?.let { newMode ->
            Column (
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.65f))
                    .fillMaxSize()
            ) {
                // The weighted spacer takes all height the sheet does not use, which pins the
                // sheet to the bottom edge.
                Spacer(modifier = Modifier.weight(1f))
                // The sheet is at most 531dp tall. It holds the scrolling content and, aligned to
                // its bottom, the Apply bar.
                Box(modifier = Modifier.fillMaxWidth().requiredHeightIn(max = 531.dp)) {
                    // The 80dp bottom padding matches the height of the Apply bar. Because it
                    // comes before verticalScroll, the scroll viewport ends above the bar, so the
                    // last grid row can scroll clear of the button.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                AppColors.surface(),
                                RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                            )
                            .padding(bottom = 80.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .height(48.dp)
                                .padding(start = 16.dp, end = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = newMode.title,
                                style = TextStyle(color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                            )
                            Spacer(modifier = Modifier.weight(1.0f))
                            Image(
                                painter = painterResource(id = R.drawable.icon_close),
                                contentDescription = "close",
                                modifier = Modifier
                                    .size(40.dp)
                                    .clickable {
                                        // The overlay stays on screen until the view model clears
                                        // showDetail in response to this action.
                                        model.dispatchAction(FcPowerModeViewModel.Action.HideDetailAction)
                                    }
                                    .padding(all = 10.dp)
                            )
                        }
                        // Each cell gets an index i with count set to subItems.size, so
                        // newMode.subItems[i] below stays in range.
                        nonLazyGrid(columns = 3, count = newMode.subItems.size, modifier = Modifier.fillMaxSize()) { i ->
                            Box(modifier = Modifier.height(130.dp)) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(top = 16.dp)
                                        .align(Alignment.Center),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Top,
                                ) {
                                    val item = newMode.subItems[i]
                                    Image(
                                        painter = painterResource(id = item.iconRes),
                                        contentDescription = item.title,
                                        modifier = Modifier.padding(bottom = 12.dp),
                                    )
                                    Text(
                                        text = item.title,
                                        style = TextStyle(Color.White.copy(alpha = 0.75f), fontSize = 15.sp),
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2
                                    )
                                    // Each sub-item brings its own description style, so colours
                                    // can differ per item.
                                    Text(
                                        text = item.desc,
                                        style = item.descStyle
                                    )
                                }
                            }
                        }
                    }
                    // This bar overlays the bottom 80dp of the sheet. It is composed only while
                    // the overlay exists, so the remembered permission state below is created
                    // again each time the sheet opens.
                    Box(modifier = Modifier.height(80.dp).fillMaxWidth().padding(horizontal = 16.dp).align(Alignment.BottomCenter)) {
                        // Seeded once from PermissionChecker, then updated only by the two
                        // canWrite reads below.
                        val state = remember { mutableStateOf(PermissionChecker.WriteSettings.isGranted()) }
                        // Settings.System.canWrite exists from API 23, hence the version check.
                        // Below that, state keeps its seeded value.
                        val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                state.value = Settings.System.canWrite(AppContext.context())
                            }
                        }
                        // The settings intent carries FLAG_ACTIVITY_NEW_TASK, and Android can then
                        // deliver a cancelled result right away, before the user acts. Reading
                        // canWrite again on resume picks up the change when the user comes back.
                        ListenerLifeCycleResume {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                state.value = Settings.System.canWrite(AppContext.context())
                            }
                        }
                        // Taps read state.value at click time, so a permission granted in settings
                        // takes effect on the next tap without reopening the sheet.
                        titleButton(buttonLocal = stringResource(id = R.string.apply), modifier = Modifier.align(Alignment.Center)) {
                            if (state.value) {
                                // The interstitial is shown only when MainActivity.instance is
                                // non-null. The mode switch below is dispatched either way, right
                                // after the show call.
                                MainActivity.instance?.let {
                                    InterstitialHelper.show(it, AdPlacement.BatteryInterstitial.id())
                                }
                                model.dispatchAction(FcPowerModeViewModel.Action.SwitchModeAction(newMode))
                            } else {
                                // Ask for the write-settings permission and show a guide dialog over the settings screen
                                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + AppContext.context().packageName))
                                // Because of this flag, the result callback above cannot be relied
                                // on to arrive after the user returns, which is why the resume
                                // listener also refreshes the state.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                launcher.launch(intent)
                                // This local context shadows the composition context taken at the
                                // top of PowerModeView. It is the application context, not an
                                // Activity.
                                val context = AppContext.context()
                                val dialogIntent = Intent(AppContext.context(), DialogActivity::class.java)
                                dialogIntent.putExtra("isBattery", true)
                                // Starting an activity from a non-Activity context requires
                                // FLAG_ACTIVITY_NEW_TASK. The dialog is started right after the
                                // settings launch, so it opens over the settings screen.
                                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(dialogIntent)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out one preset row: icon, title and description, and a selection mark on the right. Its
 * click is the entry point that opens the detail sheet.
 */
@Composable
fun PowerModeSettingItem(config: PowerModeItem, viewModel: FcPowerModeViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(103.dp)
            .clickable {
                // While a detail sheet is showing, row taps are dropped, so only one mode can be
                // open at a time.
                if (viewModel.state.showDetail != null) return@clickable
                viewModel.dispatchAction(FcPowerModeViewModel.Action.ConfigClickAction(config))
            }
            .padding(top = 23.dp)
            .padding(start = 18.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(id = config.icon),
            contentDescription = config.title,
            modifier = Modifier.size(42.dp)
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(start = 16.dp, end = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = config.title,
                modifier = Modifier.padding(bottom = 8.dp),
                style = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(text = config.desc,
                style = TextStyle(color = Color.White.copy(alpha = 0.65f), fontSize = 13.sp, fontWeight = FontWeight.Normal),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // Fills the rest of the column's height below the texts, keeping title and description
            // aligned to the top.
            Spacer(modifier = Modifier.weight(1.0f))
        }
        // Selection is decided by comparing with ==, so it follows PowerModeItem's equals. A null
        // currentConfig marks no row.
        Image(painter = painterResource(id = if (viewModel.state.currentConfig == config) config.selectedIcon else config.unselectedIcon),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 9.dp)
                .size(24.dp),)
    }
}
