/*
 * Holds Compose-observed state for one app's permission screen and handles its actions. Call
 * initData with a package name first: it looks the app up and stores the result in viewState.
 * dispatchAction then reads that stored package name to log an analytics event, open the system
 * app-details settings screen, and swap the ad placement shown when the user returns.
 */
package com.ixvilin.ui.appPermission.single

import ads.AdPlacement
import permission.PermissionRepository
import analytics.EventRecord
import analytics.EventTracker
import viewstate.PermissionViewState
import app.AppContext

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cef.bhl.ad.publish.AdManager

import com.ixvilin.main.FcBaseViewModel

class SingleAppPermissionViewModel : FcBaseViewModel<PermissionAction>() {

    /**
     * Compose recomposes when this property is reassigned, so updates must replace the whole state
     * object rather than change it in place.
     */
    var viewState by mutableStateOf(PermissionViewState())

    fun initData(pkg: String) {
        val info = PermissionRepository.find(pkg)

        viewState = viewState.withAppInfo(info)
    }

    override fun dispatchAction(action: PermissionAction) {
        when (action) {
            PermissionAction.OpenAppSettingsAction -> {
                EventTracker.trackEvent(
                    EventRecord.AppPermission,
                    "from" to "notification",
                    "act" to "setting",
                    "pkg_name" to (viewState.appInfo?.packageName ?: "")
                )

                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.parse("package:${viewState.appInfo?.packageName}")
                intent.data = uri
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                AppContext.get().startActivity(intent)

                AdManager.replaceBackAppShowPlacement(AdPlacement.BackHomeInterstitial.placement())
            }
        }
    }
}
