/*
 * Drives a battery detail screen. On creation it preloads a full-screen ad, runs a two-second
 * timed scan that then logs an event and shows an interstitial, and in parallel mirrors battery
 * charge and charging state into viewState. User actions reach dispatchAction, which logs an event
 * and navigates through RootNavigator. The shared companion value from is read each time an event
 * is sent. getCanUseTime turns a temperature and charge level into three duration strings through
 * parseToHour.
 */
package com.ixvilin.ui.devInfo.info

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcBatteryScanViewModel
import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import battery.BatteryInfo
import batterystate.BatteryInfoSource
import interstitial.InterstitialHelper
import app.AppContext
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcBatteryDetailViewModel : FcBaseViewModel<BatteryDetailAction>() {
    companion object {
        /**
         * A single global value shared by every instance; it keeps its last value until set again.
         */
        var from = ""

        /**
         * The JvmName keeps this method from clashing on the JVM with the setter generated for the
         * from property.
         */
        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }
    }

    /**
     * Every update assigns a new copy, so Compose sees a new state instance and redraws.
     */
    var viewState by mutableStateOf(BatteryDetailState())

    init {
        // Loading here gives the ad the scan's two seconds to load before it is shown.
        AdManager.loadFullAd(AdPlacement.BatteryInterstitial.placementId())
        viewModelScope.launch {
            // 统计查看详情
            EventTracker.track(
                EventRecord.BatteryDetail,
                "act" to "scan",
                "from" to from
            )

            // Progress jumps to 100 after 200 ms, and scanning ends 1800 ms later, two seconds in
            // total.
            delay(200)
            viewState = viewState.copy(progress = 100)
            delay(1800)
            viewState = viewState.copy(scanning = false)

            // charging holds the latest value written by the battery coroutine, or the state's
            // default if no battery event has arrived yet.
            EventTracker.track(
                EventRecord.BatteryDetail,
                "act" to "scanned",
                "from" to from,
                "is_charge" to "${viewState.charging}"
            )
            
            // With no MainActivity instance, no ad is shown.
            MainActivity.instance?.let { 
                InterstitialHelper.show(it, AdPlacement.BatteryInterstitial.placementId())
            }
        }
        viewModelScope.launch {
            BatteryInfoSource.flow().collect {
                // Writes to viewState stay on the main thread. Level and scale are read fresh from
                // BatteryInfo, while charging comes from the emitted value.
                withContext(Dispatchers.Main) {
                    val info = BatteryInfo(AppContext.context)
                    // Percentage truncated to two decimals, e.g. level 1, scale 3 gives 3333
                    // then 33.33. A zero scale makes the float division non-finite, so toInt
                    // yields 0 or Int.MAX_VALUE.
                    viewState = viewState.copy(
                        remaining = ((10000f * info.level()) / info.scale()).toInt() / 100f,
                        charging = it.isCharging
                    )
                }
            }
        }
    }

    override fun dispatchAction(action: BatteryDetailAction) {
        when (action) {
            BatteryDetailAction.CoolDown -> {
                // 跳转到清理结果
                val clearResultData = JsonUtil.toJson(
                    mapOf(
                        "isCompleted" to false,
                        "needRate" to true,
                        "clearSize" to "0",
                        "title" to InterstitialHelper.getText(bhl.module.xm.R.string.battery_detail_path),
                        "from" to "battery_info_result",
                        "content" to InterstitialHelper.getText(bhl.module.xm.R.string.fc_cooling_completed)
                    )
                )
                // popCurrent drops this screen, so going back does not return to it.
                RootNavigator.navigateFromPending(PageRoute.ClearResult, data = clearResultData, popCurrent = true)
                MainActivity.instance?.let { 
                    InterstitialHelper.show(it, AdPlacement.BatteryInterstitial.placementId())
                }
            }

            BatteryDetailAction.OpenBatteryHealth -> {
                // 统计
                EventTracker.track(
                    EventRecord.BatteryDetail,
                    "act" to "battery_health",
                    "from" to from
                )
                // Set before navigating so the scan screen reads this origin.
                FcBatteryScanViewModel.pageFrom = "battery_info"
                RootNavigator.navigateFromPending(PageRoute.DevInfo)
            }

            BatteryDetailAction.OpenPowerMode -> {
                // 统计
                EventTracker.track(
                    EventRecord.BatteryDetail,
                    "act" to "power_mode",
                    "from" to from
                )
                RootNavigator.navigateFromPending(PageRoute.PowerMode)
            }
        }
    }

    /**
     * Minutes are truncated. For example, 125.7 becomes 125, giving "2h 5m". Anything under one
     * minute returns "1m", never zero.
     */
    private fun parseToHour(minute: Float): String {
        val m = (minute.toInt() % 60)
        val h = (minute.toInt() / 60)
        return if (h > 0)
            "${h}h ${m}m"
        else if (m > 0)
            "${m}m"
        else
            "1m"
    }

    fun getCanUseTime(
        temp: Int,
        remaining: Float
    ): Triple<String, String, String> {
        // Bounds are strict: remaining 50 gets 1.0 and remaining 30 gets 0.8.
        val factor = when {
            remaining > 50 -> 1.2f
            remaining > 30 -> 1.0f
            else -> 0.8f
        }
        // For example, temp 36 and remaining 60 give factor 1.2: heat 7.2 ("7m"), cpu 9.97 ("9m"),
        // clean 12.34 ("12m").
        val heatTime = (temp * factor / 360f * 60f)
        val cpuTime = (temp * factor / 260f * 60f)
        val cleanTime = (temp * factor / 210f * 60f)
        // The order differs from the order of computation: clean, then heat, then cpu.
        return Triple(
            parseToHour(cleanTime),
            parseToHour(heatTime),
            parseToHour(cpuTime)
        )
    }
}
