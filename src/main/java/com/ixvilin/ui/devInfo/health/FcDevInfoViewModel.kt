/*
 * Supplies the device-info screen with title/value rows and handles its back action.
 * getInfoByIndex builds each row on demand. It pairs a title from titleList with a value read from
 * the DeviceInfo, MemoryInfo or BatteryInfo objects created with this view model.
 */
package com.ixvilin.ui.devInfo.health

import util.KeyValuePair

import battery.BatteryInfo
import deviceinfo.DeviceInfo
import deviceinfo.MemoryInfo

import com.ixvilin.util.FileSizeFormatter
import util.ResUtils

import ads.AdPlacement

import app.AppContext

import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.root.RootNavigator

import cef.bhl.ad.publish.AdManager

class FcDevInfoViewModel : FcBaseViewModel<DevInfoAction>() {

    private val device = DeviceInfo(AppContext.getContext())
    private val memoryDev = MemoryInfo(AppContext.getContext())
    val battery = BatteryInfo(AppContext.getContext())

    /**
     * Resolved once at construction; the order must match getInfoByIndex, whose branches read
     * titleList at their own index.
     */
    private val titleList = arrayOf(ResUtils.getString(R.string.fc_device),
        ResUtils.getString(R.string.fc_brand),
        ResUtils.getString(R.string.fc_resolutions),
        ResUtils.getString(R.string.fc_cpu_info),
        ResUtils.getString(R.string.fc_ram),
        ResUtils.getString(R.string.fc_disk),
        ResUtils.getString(R.string.fc_batt_capacity),
    )

    init {
        // 预加载电量插屏广告
        AdManager.loadFullAd(AdPlacement.BatteryInterstitial.id)
    }

    /**
     * Indices 0 to 6 give rows; any other index yields two empty strings instead of throwing.
     */
    fun getInfoByIndex(index: Int): KeyValuePair<String, String> = when (index) {
        0 -> KeyValuePair(titleList[index], device.model ?: ResUtils.getString(R.string.fc_unknown))
        1 -> KeyValuePair(titleList[index], device.brand ?: ResUtils.getString(R.string.fc_unknown))
        2 -> KeyValuePair(titleList[index], "${device.screenWidth} * ${device.screenHeight}")
        3 -> KeyValuePair(titleList[index], device.cpuInfo ?: ResUtils.getString(R.string.fc_unknown))
        // Used over total: with 8 GB total and 3 GB available, 5 GB is formatted, then a slash,
        // then 8 GB.
        4 -> KeyValuePair(titleList[index], FileSizeFormatter.format(memoryDev.ramTotal - memoryDev.ramAvailable) + "/" + FileSizeFormatter.format(memoryDev.ramTotal))
        5 -> KeyValuePair(titleList[index], FileSizeFormatter.format(memoryDev.storageTotal - memoryDev.storageFree) + "/" + FileSizeFormatter.format(memoryDev.storageTotal))
        6 -> KeyValuePair(titleList[index], getHealthTextInAppContext(battery.health))
        else -> KeyValuePair("", "")
    }

    /**
     * Back is delegated to RootNavigator.
     */
    override fun dispatchAction(action: DevInfoAction) {
        when (action) {
            DevInfoAction.BackAction -> RootNavigator.onBackPressed()
        }
    }

    companion object {
        /**
         * Companion state, so one value is shared by every instance.
         */
        var pageFrom = ""

        /** Sets [pageFrom]. */
        fun setFrom(from: String) {
            pageFrom = from
        }

        /** Same as [setFrom]. */
        fun open(from: String) = setFrom(from)
    }
}
