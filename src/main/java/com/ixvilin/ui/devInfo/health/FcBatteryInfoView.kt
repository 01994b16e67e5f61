/*
 * Draws the battery screen: a header with the health state over a picture, then rows for
 * temperature, current full capacity and design capacity. All values come from the
 * FcDevInfoViewModel's battery, and back presses go out as DevInfoAction.BackAction. getHealthText
 * turns a BatteryManager health code into a string resource. getHealthTextInAppContext does the
 * same through the application context, so code without a Context of its own, such as the battery
 * detail cards, can call it. The layout stacks three parts: the app bar, a weighted health area,
 * and a status section of fixed height at the bottom.
 */
package com.ixvilin.ui.devInfo.health

import android.content.Context
import android.os.BatteryManager
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.AppContext
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.widget.appBar
import theme.AppColors

/**
 * viewModel() gives the FcDevInfoViewModel held by the nearest ViewModelStoreOwner, so the screen
 * shows whatever battery state that instance holds.
 */
@Composable
fun FcBatteryInfoView(model: FcDevInfoViewModel = viewModel()){
    // System back and the app bar's back arrow both send BackAction, so both leave the screen the
    // same way.
    BackHandler { model.dispatchAction(DevInfoAction.BackAction) }
    // LocalContext supplies the resources the background bitmap is loaded from.
    val context = LocalContext.current
    // The background colour is drawn first, then the bar-chart bitmap at its natural size from the
    // top-left corner, and the children last, so the chart sits between the colour and the
    // content.
    Column(
        Modifier.background(AppColors.background()).drawBehind{ drawImage(ImageBitmap.imageResource(context.resources, R.drawable.bg_bar_chart)) },
        Arrangement.Top,
        Alignment.Start
    ) {
        appBar(
            stringResource(R.string.TxtBattery),
            showBack = true,
            leadingAction = { model.dispatchAction(DevInfoAction.BackAction) },
            // Leads to the device's rows (battery_health).
            actions = {
                Text(
                    stringResource(R.string.fc_dev_info),
                    color = Color(0xFFFFD87F),
                    fontSize = 14.sp,
                    modifier = Modifier
                        .clickable { RootNavigator.navigate(PageRoute.BatteryHealth) }
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                )
            },
            showDivider = false
        )
        //电池健康状态
        Box(Modifier.weight(1f),Alignment.TopStart){
            // The enclosing box takes the height left by the app bar and the status section
            // through weight(1f). size(330.dp) is still clamped to that box, so on a short screen
            // the picture is drawn smaller.
            Image(
                painter = painterResource(R.drawable.ic_battery_water_bg),
                contentDescription = null,
                modifier = Modifier
                    .size(330.dp)
                    .align(Alignment.Center)
            )
            // The column fills the weighted Box and centres the face icon and text over the 330dp
            // background image drawn beneath them.
            Column (Modifier.fillMaxSize().align(Alignment.Center), Arrangement.Center, Alignment.CenterHorizontally){
                // The face image keeps its intrinsic size, and its contentDescription is what
                // accessibility services read.
                Image(painterResource(R.drawable.ic_battery_face), contentDescription = "battery")
                // The health string is resolved through the application context, not LocalContext.
                // It is passed into TxtBatteryHealthState, which must hold one string placeholder.
                Text(
                    text = String.format(stringResource(R.string.TxtBatteryHealthState), getHealthTextInAppContext(model.battery.health)),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 1.dp),
                    style = TextStyle(color = Color.White.copy(alpha = 0.85f), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                )
            }
        }
        //电池状态视图
        Column(
            Modifier
                .padding(bottom = 76.dp)
                .fillMaxWidth().height(224.dp)
                .padding(horizontal = 16.dp)
        ) {
            // The outer modifiers add 76dp below a 224dp section, so the status part always takes
            // 300dp of height. This title's 20dp and 28dp padding come out of the 224dp.
            Text(
                text = stringResource(id = R.string.TxtBatteryState),
                modifier = Modifier.padding(top=20.dp, bottom = 28.dp),
                style = TextStyle(color = AppColors.sectionTitle(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            )
            // Each row carries weight(1f), so the rows split the height this column gets below the
            // title equally.
            Column(Modifier.fillMaxWidth()) {
                // Values are shown through toString() with no rounding. The unit is a separate
                // Text so it can be styled smaller.
                BatteryStatusItemView(
                    stringResource(R.string.TxtBatteryTemperature),
                    model.battery.temperature.toString(),
                    "℃",
                    R.drawable.ic_battery_temperature
                )
                // The row under the TxtCurrentBattery label shows fullCapacity and the next one
                // shows designCapacity, both in mAh, so the two stand one above the other.
                BatteryStatusItemView(
                    stringResource(R.string.TxtCurrentBattery),
                    model.battery.fullCapacity.toString(),
                    "mAh",
                    R.drawable.ic_current_battery
                )
                BatteryStatusItemView(
                    stringResource(id = R.string.TxtDesignBattery),
                    model.battery.designCapacity.toString(),
                    "mAh",
                    R.drawable.ic_design_battery
                )
            }

        }
    }
}


/**
 * This is an extension on ColumnScope because the row uses Modifier.weight. It can only be called
 * inside a Column, and each row takes an equal share of that Column's height.
 */
@Composable
private fun ColumnScope.BatteryStatusItemView(name: String, value: String, unit: String, @DrawableRes resId: Int){
    // verticalAlignment centres the icon, name, value and unit on one line within the row's share
    // of height.
    Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically){
        // The name doubles as the icon's contentDescription.
        Image(painterResource(resId), contentDescription = name)
        Text(
            text = name,
            modifier = Modifier.padding(start = 6.dp),
            style = TextStyle(color = AppColors.itemLabel(), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        )
        // The spacer takes all leftover width, pushing the value and unit to the right edge.
        Spacer(Modifier.weight(1f))
        Text(
            text = value,
            style = TextStyle(color = AppColors.itemValue(), fontSize = 20.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Right)
        )
        // The unit is drawn at 10sp, shifted to subscript, with 65% opacity so it reads as
        // secondary to the value.
        Text(
            text = unit,
            modifier = Modifier.padding(start = 2.dp, bottom = 3.dp),
            style = TextStyle(color = AppColors.itemValue().copy(0.65f), fontSize = 10.sp, baselineShift = BaselineShift.Subscript)
        )
    }
}
/**
 * Any code not listed falls back to the same "unknown" text as BATTERY_HEALTH_UNKNOWN, so new or
 * out-of-range codes never throw.
 */
fun getHealthText(health: Int, context: Context): String {
    // Each BatteryManager health constant has its own string resource read through the given
    // context, e.g. BATTERY_HEALTH_OVERHEAT gives R.string.over_heat.
    return when (health) {
        BatteryManager.BATTERY_HEALTH_COLD -> context.getString(R.string.cold)
        BatteryManager.BATTERY_HEALTH_DEAD -> context.getString(R.string.dead)
        BatteryManager.BATTERY_HEALTH_GOOD -> context.getString(R.string.good)
        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> context.getString(R.string.over_voltage)
        BatteryManager.BATTERY_HEALTH_OVERHEAT -> context.getString(R.string.over_heat)
        BatteryManager.BATTERY_HEALTH_UNKNOWN -> context.getString(R.string.unknown)
        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> context.getString(R.string.unspecified_failure)
        else -> { context.getString(R.string.unknown) }
    }
}

/**
 * This takes the health text from the application-wide context, so it can be called without a
 * composable or Activity context. Strings follow that context's configuration.
 */
fun getHealthTextInAppContext(health: Int): String = getHealthText(health, AppContext.getContext())
