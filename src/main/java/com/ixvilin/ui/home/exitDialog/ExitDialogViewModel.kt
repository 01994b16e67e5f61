/*
 * Chooses the tip shown in the exit dialog and turns the dialog's actions into navigation and
 * analytics events. refreshOrder copies exitTipItems into realTipsItems, replacing each item's
 * value with the number stored at the same position in OrderStore's comma list, then sorts them in
 * ascending order. getTipsItem asks findTipsItem for the first item whose permission check passes,
 * adds 10 to its value and saves all values back, so the tips rotate from one dialog to the next.
 * findTipsItem also sets reportType, which dispatchAction sends with each exit or use event.
 * getTitle uses the same value to rotate titles for Junk and Boost.
 */
package com.ixvilin.ui.home.exitDialog

import android.os.Build
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.devInfo.health.FcDevInfoViewModel
import com.ixvilin.ui.photos.FcPhotosViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.runningApp.FcRunningAppViewModel
import com.ixvilin.ui.scan.FcBatteryScanViewModel
import com.ixvilin.ui.scan.FcScanViewModel
import analytics.EventRecord
import analytics.EventTracker
import prefs.Prefs
import storage.OrderStore
import util.PermissionCode
import util.AppPermission
import util.getString
import tips.TipItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import notification.NotificationPrefs

class ExitDialogViewModel : FcBaseViewModel<ExitDialogAction>() {

    // 实际显示的item
    private var realTipsItems = mutableListOf<TipItem>()

    /**
     * Read once when the view model is built: true only when the app_ui "enable" pref (default
     * true) is on and NotificationPrefs is not yet done.
     */
    var featureGuide by mutableStateOf(
        Prefs.instance.open("app_ui", "feature_guide").getBoolean("enable", true) && !NotificationPrefs.instance.isDone()
    ) // 是否开启功能引导

    /**
     * Kotlin runs initialisers top to bottom, so realTipsItems and featureGuide already exist
     * here; when the guide is off, the list stays empty until getTipsItem's null path refreshes
     * it.
     */
    init {
        if (featureGuide) {
            refreshOrder()
        }
    }

    /**
     * Analytics label of the last tip findTipsItem chose; it keeps its old value when no tip is
     * found, and dispatchAction reports whatever it holds.
     */
    var reportType = ""
        private set

    /**
     * Walks realTipsItems in their ascending-value order and returns the first item that passes
     * AppPermission.check with its PermissionCode, so the least-shown allowed tip wins; an Other
     * entry ends the search either way.
     */
    private fun findTipsItem(): TipItem? {
        realTipsItems.forEach { item ->
            when (item.type) {
                TipType.Battery -> {
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Battery.code)){
                        reportType = "battery"
                        return item
                    }
                }

                TipType.BigFile -> {
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.BigFile.code)){
                        reportType = "big_file"
                        return item
                    }
                }

                TipType.Boost -> {
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Boost.code)){
                        reportType = "boost"
                        return item
                    }
                }

                TipType.Junk -> {
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Junk.code)) {
                        reportType = "junk"
                        return item
                    }
                }

                TipType.Empty ->{
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Empty.code)) {
                        reportType = "empty"
                        return item
                    }
                }

                TipType.Photo ->{
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Photo.code)) {
                        reportType = "photo"
                        return item
                    }
                }

                TipType.Other -> {
                    if(AppPermission.check(Build.VERSION_CODES.N, PermissionCode.Other.code)) {
                        return item
                    }else{
                        return null
                    }
                }


            }
        }
        return null
    }

    /**
     * 刷新 tips数据
     */
    private fun refreshOrder() {
        // Stored values follow exitTipItems order, the same order getTipsItem writes them in.
        val orderStr = OrderStore().readOrder()
        val orders = orderStr.split(",")
        realTipsItems.clear()
        for (i in exitTipItems.indices) {
            // A position missing from the stored list, or holding a non-number, keeps its built-in
            // value; for example, "30,x" gives Junk 30 and leaves Boost and all later tips
            // unchanged.
            if (orders.size > i) {
                val order = orders[i].toIntOrNull()
                realTipsItems.add(exitTipItems[i].copy(value = order ?: exitTipItems[i].value))
            } else {
                realTipsItems.add(exitTipItems[i])
            }
        }
        // 排序
        if (realTipsItems.size > 1) {
            // The ascending sort puts the least-shown tip first, which findTipsItem relies on.
            realTipsItems.sortWith { o1, o2 -> o1.value.compareTo(o2.value) }
        }
    }

    /**
     * 获取类型对应的图标
     */
    fun getIconId(type: TipType): Int = when (type) {
        TipType.Battery -> R.mipmap.ic_tips_type_battery
        TipType.BigFile -> R.mipmap.ic_tips_type_big
        TipType.Boost -> R.mipmap.ic_tips_type_boost
        TipType.Junk -> R.mipmap.ic_tips_type_junk
        TipType.Empty -> R.mipmap.ic_tips_type_empty
        TipType.Photo -> R.mipmap.ic_tips_type_photo
        TipType.Other -> R.mipmap.ic_tips_type_other
    }

    /**
     * 获取标题
     */
    fun getTitle(item: TipItem): String =
        if (item.type == TipType.Junk || item.type == TipType.Boost) {
            // value/10 counts how often the tip has been shown, because getTipsItem adds 10 each
            // time; for example, Junk with value 20 shows titles[2], and at 30 it wraps back to
            // titles[0].
            item.titles[((item.value / 10) % item.titles.size)]
        } else {
            // The other types are listed with one title each, so index 0 is their only title.
            item.titles[0]
        }

    /**
     * 获取当前展示的item，并刷新value保证下次展示为不同文案类型
     */
    fun getTipsItem(): TipItem? {
        val item = findTipsItem()
        if (item != null) {
            // indexOf matches by equality, so the item findTipsItem returned finds its own slot.
            val index = realTipsItems.indexOf(item)
            if (index != -1) {
                // Adding 10 leaves the units digit alone and raises the count that getTitle and
                // the sort use, so the next dialog tends to pick a different tip.
                realTipsItems[index] = item.copy(value = item.value + 10)
                // Saving and re-sorting are queued on the main dispatcher and run after this
                // method has returned.
                MainScope().launch {
                    // Saved in exitTipItems order, the order refreshOrder reads the values back in.
                    val newOrder = exitTipItems.joinToString(",") { tip -> realTipsItems.first { it.type == tip.type }.value.toString() }
                    Log.e(TAG, "newOrder:$newOrder ")
                    OrderStore().saveOrder(newOrder)
                    // Re-sorting after the bump moves the shown tip behind less-shown ones for the
                    // next findTipsItem pass.
                    if (realTipsItems.size > 1) {
                        realTipsItems.sortWith { a, b -> a.value.compareTo(b.value) }
                    }
                }
            }
        } else {
            // Either no tip passed its check, or the list was never loaded because featureGuide
            // was off; reloading from OrderStore lets a later call find one.
            refreshOrder()
        }
        return item
    }

    override fun dispatchAction(action: ExitDialogAction) {
        when (action) {
            ExitDialogAction.Exit -> {
                // Closes the main activity if one is registered, then records the exit with the
                // last tip's reportType.
                MainActivity.instance?.finish()
                EventTracker.track(EventRecord.ExitDialog.event, "act" to "exit", "type" to reportType)
            }

            is ExitDialogAction.TipClicked -> {
                // Each branch tells the target screen's view model it was opened from "exit_guide"
                // before navigating; the three Scan tips are told apart by extra.
                when (action.type) {
                    TipType.Battery -> {
                        // Battery marks both FcDevInfoViewModel and FcBatteryScanViewModel before
                        // going to DevInfo.
                        FcDevInfoViewModel.open("exit_guide")
                        FcBatteryScanViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.DevInfo,
                        )
                    }

                    TipType.Boost -> {
                        FcRunningAppViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.RunningAppPage,
                        )
                    }

                    TipType.BigFile -> {
                        FcScanViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.Scan,
                            extra = "BigFile"
                        )
                    }

                    TipType.Junk -> {
                        FcScanViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.Scan,
                            extra = "System"
                        )
                    }

                    TipType.Empty -> {
                        FcScanViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.Scan,
                            extra = "EmptyFolder"
                        )
                    }

                    TipType.Photo ->{
                        FcPhotosViewModel.open("exit_guide")
                        RootNavigator.navigateFromPending(
                            route = PageRoute.DeepCleanImages,
                            extra = "default"
                        )
                    }

                    // Other navigates nowhere but still reaches the use event below.
                    TipType.Other -> {

                    }
                }

                EventTracker.track(EventRecord.ExitDialog.event, "act" to "use", "type" to reportType)
            }
        }
    }

    companion object {
        const val TAG = "ExitDialogViewModel"

        /**
         * Tips item信息
         */
        val exitTipItems by lazy {
            // Built on first access, since getString needs resources. This order fixes each tip's
            // position in OrderStore's comma list, so reordering the list would give stored values
            // to the wrong tips.
            listOf(
                TipItem(
                    0,
                    TipType.Junk, listOf(
                        getString(R.string.dlg_exit_junk_txt_1),
                        getString(R.string.dlg_exit_junk_txt_2),
                        getString(R.string.dlg_exit_junk_txt_3),
                    ), getString(R.string.dlg_exit_junk_txt_4), getString(R.string.btn_clean_junk)
                ),
                TipItem(
                    1,
                    TipType.Boost, listOf(
                        getString(R.string.dlg_exit_boost_txt_1),
                        getString(R.string.dlg_exit_boost_txt_2)
                    ), getString(R.string.dlg_exit_boost_txt_3),
                    getString(R.string.dlg_exit_boost_btn)
                ),

                TipItem(2, TipType.Battery, listOf(getString(R.string.btn_exit_red_del)), getString(R.string.btn_battery_anl), getString(R.string.btn_battery_check)),
                TipItem(3, TipType.Photo, listOf(getString(R.string.txt_img_opt)), getString(R.string.btn_opt_same), getString(R.string.btn_check_h)),
                TipItem(4, TipType.BigFile, listOf(getString(R.string.btn_big_file)), getString(R.string.btn_big_file_scan), getString(R.string.btn_check_h)),
                TipItem(5, TipType.Empty, listOf(getString(R.string.btn_exit_get_empty)), getString(R.string.btn_exit_del_empty), getString(R.string.btn_check_h)) )
        }
    }
}
