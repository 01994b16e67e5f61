/*
 * Drives a power-mode screen with four preset modes, most of which carry a list of system-setting
 * steps built by buildSettings. The UI sends Action objects to dispatchAction, which either opens
 * a preset's detail list or switches mode. Switching logs an analytics event, saves the mode's
 * ordinal to PowerModeStore, runs each step's goAction and then replaces the Compose-observed
 * state. The companion's `from` is shared by every instance and labels each event, so callers set
 * it before dispatching a switch.
 */
package com.ixvilin.ui.devInfo.mode

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.ixvilin.R
import com.ixvilin.main.DialogActivity
import com.ixvilin.main.FcBaseViewModel
import analytics.EventRecord
import analytics.EventTracker
import battery.BatteryInfo
import permission.PermissionChecker
import util.getString
import power.PowerModeStore
import model.BrightnessRange
import model.PowerModeItem
import model.PowerModeSetting
import model.PowerMode
import app.AppContext

/**
 * Screen logic keyed to the Action hierarchy below; every UI event goes through dispatchAction.
 */
class FcPowerModeViewModel :
    FcBaseViewModel<FcPowerModeViewModel.Action>() {

    /**
     * currentConfig is the active preset and showDetail the preset whose settings list is open;
     * null means none.
     */
    data class PowerModeConfigState(
        val currentConfig: PowerModeItem? = null,
        val showDetail: PowerModeItem? = null
    )

    /**
     * Built when each instance is created, in the order Def, MaxTime, Sleep, Smart. Smart passes
     * no items, so it gets PowerModeItem's default list, and dispatchAction picks its steps from
     * the other presets instead.
     */
    val preConfigSettings = listOf(
        PowerModeItem(
            getString(R.string.battery_mode_default),
            getString(R.string.balanced_usage),
            R.drawable.battery_mode_default,
            PowerMode.Def,
            items = buildSettings(PowerMode.Def)
        ) {},
        PowerModeItem(
            getString(R.string.super_save_mode),
            getString(R.string.battery_life),
            R.drawable.battery_mode_save,
            PowerMode.MaxTime,
            items = buildSettings(PowerMode.MaxTime)
        ) {},
        PowerModeItem(
            getString(R.string.ultra_save_mode),
            getString(R.string.stop_background),
            R.drawable.battery_mode_ultra,
            PowerMode.Sleep,
            items = buildSettings(PowerMode.Sleep)
        ) {},
        PowerModeItem(
            getString(R.string.smart_save_mode),
            getString(R.string.overall_energy_consumption),
            R.drawable.battery_mode_smart,
            PowerMode.Smart,
        ) {},
    )

    /**
     * Always replaced with copy() rather than mutated, so Compose readers see each change as one
     * new value.
     */
    var state by mutableStateOf(
        PowerModeConfigState(
            preConfigSettings.firstOrNull {
                // The store keeps the enum ordinal, so reordering PowerMode entries changes
                // which preset is restored. If no preset matches the stored value, currentConfig
                // starts as null.
                it.mode.ordinal == PowerModeStore.Current.saved()
            }
        )
    )

    /**
     * The UI intents that dispatchAction understands; DismissAction and HideDetailAction carry no
     * data.
     */
    sealed class Action {
        object DismissAction : Action()
        object HideDetailAction : Action()
        class ConfigClickAction(val config: PowerModeItem) :
            Action()

        class SwitchModeAction(
            val config: PowerModeItem,
            val closeDetail: Boolean = false
        ) : Action()
    }

    /**
     * Can call itself: a ConfigClickAction with empty items re-enters as a SwitchModeAction once
     * settings permission is granted.
     */
    override fun dispatchAction(action: Action) {
        when (action) {
            // Accepted but has no effect here.
            Action.DismissAction -> {
            }
            is Action.SwitchModeAction -> {
                // Logged before any setting is touched, with the companion `from` and not any
                // fromOverride, so the event is recorded even if a later step throws.
                EventTracker.track(
                    EventRecord.PowerMode,
                    "act" to "switch",
                    "mode" to action.config.mode.name,
                    "from" to from
                )
                // Saved before the steps run, so an exception from any goAction leaves the store
                // updated while state keeps the old preset.
                PowerModeStore.Current.save(action.config.mode.ordinal)
                when (action.config.mode) {
                    PowerMode.Smart -> {
                        // Smart mode applies the default preset above 20% battery, the saving preset below
                        val curBatt = BatteryInfo(AppContext.getContext()).batteryLevel()
                        // Worked cases: a level of 21 runs the Def steps, 20 or 1 runs the MaxTime
                        // steps, and 0 or below runs nothing. The mode is still saved and state
                        // still updated in all three cases.
                        if (curBatt > 20) {
                            preConfigSettings.firstOrNull { it.mode == PowerMode.Def }
                                ?.items
                                ?.forEach { it.goAction.invoke() }
                        } else if (curBatt > 0) {
                            preConfigSettings.firstOrNull { it.mode == PowerMode.MaxTime }
                                ?.items?.forEach { it.goAction.invoke() }
                        }
                    }
                    else -> {
                        // Steps run in list order: brightness, screen timeout, battery
                        // optimization, Bluetooth, then sync. The last four entries pass no
                        // goAction and use PowerModeSetting's default.
                        action.config.items.forEach { it.goAction.invoke() }
                    }
                }
                // Closes any open detail list, so the switch and the dismissal reach observers in
                // one state change.
                state = state.copy(
                    currentConfig = action.config,
                    showDetail = null
                )
            }
            is Action.ConfigClickAction -> {
                // An empty list means there is nothing to preview, so the click switches mode
                // directly instead of opening detail.
                if (action.config.items.isEmpty()) {
                    // Checked because switching leads to Settings.System writes, which need the
                    // write-settings grant.
                    if (PermissionChecker.WriteSettings.isGranted()) {
                        dispatchAction(Action.SwitchModeAction(action.config))
                    } else {
                        // The package URI opens this app's own entry in the system write-settings
                        // screen. No switch happens on this path, so the user must click again
                        // after granting.
                        val uri = Uri.parse("package:${AppContext.getContext().packageName}")
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.getContext().startActivity(intent)
                        // The dialog is started second with the isBattery extra. Both launches add
                        // FLAG_ACTIVITY_NEW_TASK because AppContext may not be an Activity.
                        val dialogIntent = Intent(AppContext.getContext(), DialogActivity::class.java)
                        dialogIntent.putExtra("isBattery", true)
                        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        AppContext.getContext().startActivity(dialogIntent)
                    }
                } else {
                    // Only opens the detail list; switching comes from a separate
                    // SwitchModeAction.
                    state = state.copy(
                        showDetail = action.config
                    )
                }
            }
            is Action.HideDetailAction -> {
                state = state.copy(
                    showDetail = null
                )
            }
        }
    }

    /**
     * Reapplies the current preset and does nothing when currentConfig is null.
     */
    private fun resetMode() {
        dispatchAction(Action.SwitchModeAction(state.currentConfig ?: return, true))
    }

    companion object {
        /**
         * Process-wide label sent as "from" in the analytics events; it defaults to "home".
         */
        var from = "home"

        /**
         * A JVM name is needed because the `from` property already produces a JVM method called
         * setFrom, and this function would clash with it.
         */
        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }

        /**
         * fromOverride, when given, overrides `from` only in this list's bluetooth events.
         */
        fun buildSettings(mode: PowerMode, fromOverride: String? = null) = listOf(
            PowerModeSetting(
                title = getString(R.string.brightness),
                subtitle = when (mode) {
                    // Subtitles follow the same three-way split by mode as the values written in
                    // goAction.
                    PowerMode.MaxTime -> getString(R.string.super_saving_brightness)
                    PowerMode.Sleep -> getString(R.string.ultra_saved_brightness)
                    else -> getString(R.string.saved_brightness)
                },
                icon = R.drawable.battery_mode_setting_brightness,
                titleStyle = TextStyle(color = Color(0xFFED8B4A), fontSize = 15.sp),
                goAction = {
                    Settings.System.putInt(
                        AppContext.getContext().contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                    )
                    Settings.System.putInt(
                        AppContext.getContext().contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        when (mode) {
                            // Brightness mode is set to manual first, since SCREEN_BRIGHTNESS is
                            // the level the system uses in manual mode. The first argument to
                            // scale is 20 for MaxTime, 30 for Sleep and 50 otherwise, over 0 to
                            // maxValue().
                            PowerMode.MaxTime -> BrightnessRange.scale(20, 0, BrightnessRange.maxValue())
                            PowerMode.Sleep -> BrightnessRange.scale(30, 0, BrightnessRange.maxValue())
                            else -> BrightnessRange.scale(50, 0, BrightnessRange.maxValue())
                        },
                    )
                }
            ),
            PowerModeSetting(
                title = getString(R.string.auto_screen),
                subtitle = when (mode) {
                    PowerMode.MaxTime -> getString(R.string.just15_s)
                    PowerMode.Sleep -> getString(R.string.just30_s)
                    else -> getString(R.string.just60_s)
                },
                icon = R.drawable.battery_mode_setting_screen_timeout,
                titleStyle = TextStyle(color = Color(0xFFED8B4A), fontSize = 15.sp),
                goAction = {
                    val pair = Settings.System.SCREEN_OFF_TIMEOUT to when (mode) {
                        // Values are in milliseconds: 30000 for Sleep, 15000 for MaxTime and 60000
                        // for any other mode.
                        PowerMode.Sleep -> (1000L * 30)
                        PowerMode.MaxTime -> (1000L * 15)
                        else -> (1000L * 60)
                    }
                    Settings.System.putLong(
                        AppContext.getContext().contentResolver,
                        pair.first,
                        pair.second
                    )
                }
            ),
            PowerModeSetting(
                title = getString(R.string.using_battery_optimization),
                subtitle = if (mode == PowerMode.MaxTime) {
                    // The SDK split matches goAction below, so the subtitle shows which step will
                    // actually run on this device.
                    if (Build.VERSION.SDK_INT > 29) {
                        getString(R.string.just_use_gpu)
                    } else {
                        getString(R.string.just_disable_wifi)
                    }
                } else {
                    getString(R.string.just_use_gpu)
                },
                icon = R.drawable.battery_mode_setting_power_guru,
                goAction = {
                    if (mode == PowerMode.MaxTime) {
                        // Only MaxTime does anything here. Above SDK 29 the step only logs; at 29
                        // or below it asks WifiManager to turn Wi-Fi off, and skips this if the
                        // service is null.
                        if (Build.VERSION.SDK_INT > 29) {
                            Log.e("************", "not support: close wifi")
                        } else {
                            val wifiManager =
                                AppContext.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                            wifiManager?.setWifiEnabled(false)
                        }
                    }
                }
            ),
            PowerModeSetting(
                title = getString(R.string.bluetooth),
                subtitle = if (mode == PowerMode.MaxTime) {
                    getString(R.string.just_disable_wifi)
                } else {
                    getString(R.string.just_use_gpu)
                },
                icon = R.drawable.battery_mode_setting_bluetooth,
                goAction = {
                    if (mode == PowerMode.MaxTime) {
                        // With BLUETOOTH_ADMIN granted, a failed disable is printed and then, on
                        // SDK 31 and up, retried only if BLUETOOTH_CONNECT is granted. The retry
                        // is outside runCatching, so its exception reaches dispatchAction.
                        if (ContextCompat.checkSelfPermission(
                                AppContext.getContext(),
                                Manifest.permission.BLUETOOTH_ADMIN
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            kotlin.runCatching {
                                BluetoothAdapter.getDefaultAdapter()?.disable()
                            }.onFailure {
                                it.printStackTrace()
                                if (Build.VERSION.SDK_INT >= 31) {
                                    if (ContextCompat.checkSelfPermission(
                                            AppContext.getContext(),
                                            Manifest.permission.BLUETOOTH_CONNECT
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        BluetoothAdapter.getDefaultAdapter()?.disable()
                                    }
                                }
                            }
                        } else {
                            // Without BLUETOOTH_ADMIN, SDK 33 and up tries the system
                            // request-disable screen and logs an event only if starting it fails.
                            // Lower SDKs just log the event. Both events use fromOverride when
                            // given, else `from`.
                            if (Build.VERSION.SDK_INT >= 33) {
                                kotlin.runCatching {
                                    val intent =
                                        Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    AppContext.getContext().startActivity(intent)
                                }.onFailure {
                                    EventTracker.track(
                                        EventRecord.PowerMode,
                                        "act" to "switch",
                                        "mode" to mode.name,
                                        "from" to (fromOverride ?: from),
                                        "reason" to "bluetooth",
                                        "error" to it.message
                                    )
                                }
                            } else {
                                EventTracker.track(
                                    EventRecord.PowerMode,
                                    "act" to "switch",
                                    "mode" to mode.name,
                                    "from" to (fromOverride ?: from),
                                    "reason" to "bluetooth"
                                )
                            }
                        }
                    }
                }
            ),
            PowerModeSetting(
                title = getString(R.string.synchronous),
                subtitle = if (mode == PowerMode.MaxTime) {
                    getString(R.string.just_disable_wifi)
                } else {
                    getString(R.string.just_use_gpu)
                },
                icon = R.drawable.battery_mode_setting_sync,
                goAction = {
                    if (mode == PowerMode.MaxTime) {
                        // Turns off global automatic sync for MaxTime only; other modes leave sync
                        // unchanged.
                        ContentResolver.setMasterSyncAutomatically(false)
                    }
                }
            ),
            PowerModeSetting(
                title = getString(R.string.hotspots),
                subtitle = getString(R.string.just_use_gpu),
                icon = R.drawable.battery_mode_setting_wifi_hotspot
            ),
            PowerModeSetting(
                title = getString(R.string.location),
                subtitle = getString(R.string.just_use_gpu),
                icon = R.drawable.battery_mode_setting_gps
            ),
            PowerModeSetting(
                title = getString(R.string.wi_fi),
                subtitle = getString(R.string.just_use_gpu),
                icon = R.drawable.battery_mode_setting_wifi
            ),
            PowerModeSetting(
                title = getString(R.string.cellular_network),
                subtitle = getString(R.string.just_use_gpu),
                icon = R.drawable.battery_mode_setting_network
            ),
        )
    }
}
