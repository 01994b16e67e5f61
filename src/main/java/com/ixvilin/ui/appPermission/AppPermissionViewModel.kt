/*
 * Loads every app's permissions on the IO dispatcher, groups them by permission name, and
 * publishes both into Compose state on the main thread. The loading flag is cleared only after a
 * two-second pause, and then an interstitial is shown. dispatchAction then only swaps fields of
 * the immutable viewState with copy, opening or closing the group and app-detail views, or
 * launches the system settings page for the selected app. The shared companion value from is
 * attached to every tracked event, including the scan event sent from init, so it should be set
 * before the view model is created.
 */
package com.ixvilin.ui.appPermission

import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import app.AppContext
import interstitial.InterstitialHelper
import model.AppInfo
import permission.PermissionRepository
import viewstate.PermissionViewState
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppPermissionViewModel : FcBaseViewModel<AppPermissionAction>() {

    companion object {
        /**
         * Shared by all instances, so a new screen inherits the last value until it is set again.
         */
        var from: String = ""

        /**
         * The property from already generates a JVM setter with this signature, so the Java name
         * must differ to avoid a clash.
         */
        @JvmName("updateFrom")
        fun setFrom(from: String) {
            this.from = from
        }
    }

    var permissionList = mutableStateListOf<AppInfo>()
    var permissionMap = mutableStateMapOf<String, List<AppInfo>>() //以权限为key

    var viewState by mutableStateOf(PermissionViewState())
    var pageIndex by mutableStateOf(0)

    val groupListState by lazy { LazyListState() }
    val appListState by lazy { LazyListState() }

    init {
        // The interstitial is requested up front so it has time to load before the scan finishes
        // and it is shown.
        AdManager.loadFullAd(AdPlacement.CleanInterstitial.id())
        viewModelScope.launch(Dispatchers.IO) {
            val list = PermissionRepository.loadPermissions()
            val map = PermissionRepository.groupByPermission(list)
            EventTracker.track(
                EventRecord.AppPermission, arrayOf(
                    "from" to from, "act" to "scan"
                )
            )
            // Compose snapshot state is written on the main thread; only loading and grouping run
            // on IO.
            withContext(Dispatchers.Main) {
                permissionList.addAll(list)
                permissionMap.putAll(map)
                // The lists are filled first, but isLoading stays true for two more seconds, so
                // the loading view lasts at least that long.
                delay(2000)
                viewState = viewState.copy(isLoading = false)
                EventTracker.track(
                    EventRecord.AppPermission, arrayOf(
                        "from" to from,
                        "act" to "scanned",
                        "num" to list.size.toString()
                    )
                )
                // With no live activity the ad is simply skipped.
                MainActivity.instance?.let {
                    InterstitialHelper.show(it, AdPlacement.CleanInterstitial.id())
                }
            }
        }
    }

    override fun dispatchAction(action: AppPermissionAction) {
        when (action) {
            is AppPermissionAction.ToGroupView -> {
                // A permission name missing from the map opens the group view with an empty list.
                viewState = viewState.copy(
                    selectedPermission = action.permissionName,
                    showGroupView = true,
                    permissionApps = permissionMap[action.permissionName] ?: emptyList()
                )
                EventTracker.track(
                    EventRecord.AppPermission, arrayOf(
                        "from" to from, "act" to "permissions_detail"
                    )
                )
            }

            AppPermissionAction.CloseGroupView -> {
                // selectedPermission is left as it was; only visibility and the app list are
                // reset.
                viewState = viewState.copy(
                    showGroupView = false,
                    permissionApps = emptyList()
                )
            }

            is AppPermissionAction.ViewAppPermission -> {
                viewState = viewState.copy(
                    showAppDetail = true,
                    selectedApp = action.item,
                )
                EventTracker.track(
                    EventRecord.AppPermission, arrayOf(
                        "from" to from, "act" to "app_detail"
                    )
                )
            }

            AppPermissionAction.Dismiss -> {
                viewState = viewState.copy(
                    showAppDetail = false,
                    selectedApp = null
                )
            }

            AppPermissionAction.OpenSettings -> {
                EventTracker.track(
                    EventRecord.AppPermission, arrayOf(
                        "from" to from, "act" to "setting", "pkg_name" to (viewState.selectedApp?.packageName?:"")
                    )
                )
                val intent = Intent().apply {
                    this.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.parse("package:${viewState.selectedApp?.packageName}")
                    // The intent is started from the application context rather than an activity,
                    // which Android requires this flag for.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                AppContext.get().startActivity(intent)
                AdManager.replaceBackAppShowPlacement(AdPlacement.BackHomeInterstitial.id())
            }

        }
    }

}
