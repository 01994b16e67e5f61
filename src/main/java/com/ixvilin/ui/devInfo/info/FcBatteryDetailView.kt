/*
 * Builds the battery detail screen from FcBatteryDetailViewModel. While viewState.scanning is
 * true, a scan animation shows viewState.progress; after that, a LazyColumn lists six section
 * items. Most cards take live readings themselves through BatteryInfo and BatteryManager rather
 * than from the view state. Their remember blocks are keyed on viewState, so they re-read when it
 * changes. Taps go back as BatteryDetailAction values such as CoolDown and OpenBatteryHealth.
 * Card, CardTitle and InfoRow give every card the same rounded background and the same label and
 * value rows.
 */
package com.ixvilin.ui.devInfo.info

import android.content.Context
import android.os.BatteryManager
import androidx.annotation.DrawableRes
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import battery.BatteryInfo
import com.ixvilin.R
import com.ixvilin.ui.devInfo.health.getHealthTextInAppContext
import com.ixvilin.widget.appBar
import com.ixvilin.widget.scanAnimation
import com.ixvilin.widget.titleButton
import theme.AppColors

/**
 * The battery detail page (route battery_detail): a short scan, then the charge left, the
 * charging state with the time it takes or gives, the temperature with the cool-down, the links to
 * the battery check and the power modes, and the battery's basic facts.
 */
@Composable
fun FcBatteryDetailPage(model: FcBatteryDetailViewModel = viewModel()) {
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        appBar(stringResource(R.string.battery_info), showDivider = false)
        // scanning switches the whole body, so no card is composed until the scan ends.
        if (model.viewState.scanning) {
            scanAnimation(
                modifier = Modifier.fillMaxSize(),
                progress = model.viewState.progress,
                tips = stringResource(R.string.analyzing_battery),
                asset = "battery_scanning.json",
            )
        } else LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Item order sets the screen order: header, status, info, the battery-health link, the
            // power-mode link, then the footer.
            item { with(HeaderSectionItem(model)) { Content() } }
            item { with(StatusSectionItem(model)) { Content() } }
            item { with(InfoSectionItem(model)) { Content() } }
            item { with(BatteryHealthLinkItem(model)) { Content() } }
            item { with(PowerModeLinkItem(model)) { Content() } }
            item { with(FooterSectionItem(model)) { Content() } }
        }
    }
}

/** The charge left in percent. */
@Composable
fun BatteryInfoHeader(viewModel: FcBatteryDetailViewModel) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // toInt() drops the fraction, e.g. 87.9f shows as 87%.
        Text(
            text = "${viewModel.viewState.remaining.toInt()}%",
            style = TextStyle(color = Color.White, fontSize = 56.sp, fontWeight = FontWeight.Bold),
        )
        Text(
            text = stringResource(R.string.battery_level),
            style = TextStyle(color = AppColors.sectionTitle(), fontSize = 14.sp),
        )
    }
}

/** While charging: the time until the battery is full, when the system knows it. */
@Composable
fun ChargeInfoView(viewModel: FcBatteryDetailViewModel) {
    val context = LocalContext.current
    // remember is keyed on the whole viewState, so the charge time is read again each time the
    // state changes to an unequal value, not on every recomposition.
    val untilFull = remember(viewModel.viewState) { chargeTimeRemaining(context) }
    Card {
        CardTitle(stringResource(R.string.fc_charging))
        // A result of -1 or 0 hides the row, so formatDuration only ever sees positive times.
        if (untilFull > 0) {
            InfoRow(stringResource(R.string.time_until_full), formatDuration(untilFull))
        }
    }
}

/**
 * While on battery: the use time cleaning, cooling and CPU tuning would give, from the
 * temperature and the charge left (FcBatteryDetailViewModel.getCanUseTime).
 */
@Composable
fun UnChargeInfoView(viewModel: FcBatteryDetailViewModel) {
    val context = LocalContext.current
    // BatteryInfo is built from the context and, like the charge time, rebuilt only when viewState
    // changes.
    val info = remember(viewModel.viewState) { BatteryInfo(context) }
    // The temperature is cut to an Int before getCanUseTime. Its three results are taken by
    // destructuring and shown with a leading +.
    val (clean, heat, cpu) = viewModel.getCanUseTime(info.temperature.toInt(), viewModel.viewState.remaining)
    Card {
        CardTitle(stringResource(R.string.fc_not_charging))
        InfoRow(stringResource(R.string.fc_time_clean), "+$clean")
        InfoRow(stringResource(R.string.fc_time_cool), "+$heat")
        InfoRow(stringResource(R.string.fc_time_cpu), "+$cpu")
    }
}

/** The battery temperature and the cool-down, which leads to the cooling result. */
@Composable
fun BatteryStatusCard(viewModel: FcBatteryDetailViewModel) {
    val context = LocalContext.current
    val info = remember(viewModel.viewState) { BatteryInfo(context) }
    Card {
        // The temperature is shown as BatteryInfo gives it, with no rounding, followed by ℃.
        InfoRow(stringResource(R.string.temperature), "${info.temperature}℃")
        titleButton(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            title = stringResource(R.string.cool_down),
        ) {
            // The button only sends CoolDown, and what follows is up to the view model.
            viewModel.dispatchAction(BatteryDetailAction.CoolDown)
        }
    }
}

/** The battery's basic facts: health, level, design and current full capacity. */
@Composable
fun BatteryBaseInfoCard(viewModel: FcBatteryDetailViewModel) {
    val context = LocalContext.current
    val info = remember(viewModel.viewState) { BatteryInfo(context) }
    Card {
        CardTitle(stringResource(R.string.basic_battery_information))
        InfoRow(stringResource(R.string.battery_health), getHealthTextInAppContext(info.health))
        // This level row calls batteryLevel() on BatteryInfo, while the header shows
        // viewState.remaining.
        InfoRow(stringResource(R.string.battery_level), "${info.batteryLevel()}%")
        InfoRow(stringResource(R.string.TxtDesignBattery), "${info.designCapacity} mAh")
        InfoRow(stringResource(R.string.TxtCurrentBattery), "${info.fullCapacity} mAh")
    }
}

/** A tappable card: [icon], [title], [subtitle] and [desc] in falling weight. */
@Composable
fun PowerModeCard(title: String, subtitle: String, desc: String, @DrawableRes icon: Int, onClick: () -> Unit) {
    // clickable comes before padding, so the 16dp padding is part of the tap area.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(48.dp))
        // weight(1f) lets the texts take all the width between the 48dp icon and the arrow.
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, style = TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold))
            Text(subtitle, style = TextStyle(color = AppColors.itemLabel(), fontSize = 14.sp))
            Text(desc, style = TextStyle(color = AppColors.textMuted(), fontSize = 12.sp))
        }
        Image(painterResource(R.drawable.icon_arrow_blue), contentDescription = null)
    }
}

@Composable
private fun Card(content: @Composable () -> Unit) {
    // Every card is a full-width column on cardBackground with 12dp corners and 16dp of inner
    // padding. The content lambda is composed inside that column, so its rows stack.
    Column(
        Modifier
            .fillMaxWidth()
            .background(AppColors.cardBackground, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) { content() }
}

@Composable
private fun CardTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(bottom = 8.dp),
        style = TextStyle(color = AppColors.sectionTitle(), fontSize = 14.sp, fontWeight = FontWeight.Medium),
    )
}

@Composable
private fun InfoRow(name: String, value: String) {
    // Rows are 36dp high, and the spacer pushes the value to the right end.
    Row(Modifier.fillMaxWidth().height(36.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(name, style = TextStyle(color = AppColors.itemLabel(), fontSize = 15.sp))
        Spacer(Modifier.weight(1f))
        Box { Text(value, style = TextStyle(color = AppColors.itemValue(), fontSize = 16.sp, fontWeight = FontWeight.Bold)) }
    }
}

/** Milliseconds until full, or -1 when the system cannot tell. */
private fun chargeTimeRemaining(context: Context): Long {
    // The as? cast yields null when the service is missing or is not a BatteryManager, and that
    // case also returns -1.
    val manager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return -1
    // computeChargeTimeRemaining exists from API 28 (P). Below that the result is always -1, so
    // the time row never shows.
    return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        manager.computeChargeTimeRemaining()
    } else -1
}

/** e.g. 5 400 000 ms as "1h 30m"; under a minute as "1m". */
private fun formatDuration(millis: Long): String {
    // Integer division drops leftover seconds, e.g. 3 659 000 ms is 60 minutes and shows as "1h
    // 0m".
    val minutes = millis / 60_000
    return when {
        minutes >= 60 -> "${minutes / 60}h ${minutes % 60}m"
        minutes > 0 -> "${minutes}m"
        else -> "1m"
    }
}
