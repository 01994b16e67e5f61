/*
 * Builds the three groups of tappable entries on the "more" screen and holds a native ad for it as
 * Compose state. The arrays are filled once in init, so titles come from getString when the view
 * model is built. Every entry's click handler records an EventRecord.MoreClick event with a
 * readable name and navigates with RootNavigator. Most handlers also call setFrom on the
 * destination's view model before navigating, so the origin is already set when that page opens.
 * Call refreshNativeAd to fill nativeAd, which Compose reads as state.
 */
package com.ixvilin.ui.home.more

import adplacement.NativePlacement
import nativead.PreloadedAd
import util.getString
import com.ixvilin.ui.home.main.HomeFunctionItem
import homeitem.MoreItem
import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.appPermission.AppPermissionViewModel
import com.ixvilin.ui.devInfo.info.FcBatteryDetailViewModel
import com.ixvilin.ui.devInfo.mode.FcPowerModeViewModel
import com.ixvilin.ui.imageCompress.FcImageCompressViewModel
import com.ixvilin.ui.imageDesensity.FcImageDesensitiveViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.scan.FcBatteryScanViewModel
import com.ixvilin.ui.wifi.FcWifiSecurityViewModel

class FcMoreViewModel : FcBaseViewModel<HomeFunctionItem>() {

	/**
	 * Resolved once at construction and used for both the cache lookup and the load, so a freshly
	 * loaded ad is fetched from the same placement that was checked.
	 */
	val nativePlacementId: String = NativePlacement.ReportNative.placementId()

	/**
	 * Backed by mutableStateOf, so assigning it recomposes any reader; it stays null until an ad
	 * is found.
	 */
	var nativeAd: PreloadedAd? by mutableStateOf(null)

	// Use a cached ad if there is one, otherwise load one and show it once it is ready
	fun refreshNativeAd() {
		// The early return skips a second load when the cache already has an ad.
		AdManager.getNativeAd(nativePlacementId)?.let {
			nativeAd = it
			return
		}
		// If ready is false, nativeAd keeps whatever value it had before.
		AdManager.loadNative(nativePlacementId) { ready ->
			if (ready) {
				// The callback only reports a boolean, so the ad is fetched from the cache again;
				// if that returns null, nothing is assigned.
				AdManager.getNativeAd(nativePlacementId)?.let { nativeAd = it }
			}
		}
	}

	/**
	 * The empty defaults are replaced in init.
	 */
	var moreItems = arrayOf<MoreItem>()
	var utilitiesItems = arrayOf<MoreItem>()
	var batteryItems = arrayOf<MoreItem>()

	init {
		// Three of these four entries use the same Scan route and differ only in the source
		// argument ("BigFile", "Duplicate", "EmptyFolder"), while the image entry uses
		// DeepCleanImages with source "default".
		moreItems = arrayOf(
			MoreItem(
				title = getString(R.string.image_compress),
				resId = R.mipmap.img_compress,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Images Clean"
					)
					RootNavigator.navigate(
						route = PageRoute.DeepCleanImages,
						source = "default"
					)
				}
			),
			MoreItem(
				title = getString(R.string.big_file_manager),
				resId = R.mipmap.big_file_clean,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Big File Cleaner"
					)
					RootNavigator.navigate(
						route = PageRoute.Scan,
						source = "BigFile"
					)
				}
			),
			MoreItem(
				title = getString(R.string.duplicate_file_cleaner),
				resId = R.mipmap.duplicate_file_clean,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Duplicate File Cleaner"
					)
					RootNavigator.navigate(
						route = PageRoute.Scan,
						source = "Duplicate"
					)
				}
			),
			MoreItem(
				title = getString(R.string.empty_folder_cleaner),
				resId = R.mipmap.empty_folder_clean,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Empty Folder Cleaner"
					)
					RootNavigator.navigate(
						route = PageRoute.Scan,
						source = "EmptyFolder"
					)
				}
			)
		)
		// App Manager is the only entry here without a setFrom call. The others pass "more" before
		// navigating. The image_desensitive_2 entry logs "Image Compress" and opens
		// PageRoute.ImageCompress.
		utilitiesItems = arrayOf(
			MoreItem(
				title = getString(R.string.app_manager),
				resId = R.mipmap.app_manager,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "App Manager"
					)
					RootNavigator.navigate(
						route = PageRoute.AppList
					)
				}
			),
			MoreItem(
				title = getString(R.string.fc_wifi_security),
				resId = R.mipmap.wifi_security,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Wi-Fi Security"
					)
					FcWifiSecurityViewModel.setFrom(from = "more")
					RootNavigator.navigate(
						route = PageRoute.WifiSecPage
					)
				}
			),
			MoreItem(
				title = getString(R.string.image_desensitive),
				resId = R.mipmap.img_desensitive,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Delete Sensitive"
					)
					FcImageDesensitiveViewModel.setFrom(from = "more")
					RootNavigator.navigate(
						route = PageRoute.ImageMetadata
					)
				}
			),
			MoreItem(
				title = getString(R.string.image_desensitive_2),
				resId = R.mipmap.img_desensitive_2,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Image Compress"
					)
					FcImageCompressViewModel.setFrom(from = "more")
					RootNavigator.navigate(
						route = PageRoute.ImageCompress
					)
				}
			),
			MoreItem(
				title = getString(R.string.sensitive_permissions),
				resId = R.mipmap.sensitive_pe,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Sensitive Permissions"
					)
					AppPermissionViewModel.setFrom(from = "more")
					RootNavigator.navigate(
						route = PageRoute.AppPermission
					)
				}
			)
		)
		// Origin strings differ here: Battery Info and Power Mode pass "more_tab", while Battery
		// Health passes "more". Battery Health sets FcBatteryScanViewModel but navigates to
		// PageRoute.DevInfo. Battery Info is the only entry that calls setFrom before tracking.
		batteryItems = arrayOf(
			MoreItem(
				title = getString(R.string.battery_info),
				resId = R.drawable.icon_more_battery,
				onClick = {
					FcBatteryDetailViewModel.setFrom(from = "more_tab")
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Battery Info"
					)
					RootNavigator.navigate(route = PageRoute.BatteryDetail)
				}
			),
			MoreItem(
				title = getString(R.string.battery_health),
				resId = R.drawable.icon_more_battery_health,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Battery Health"
					)
					FcBatteryScanViewModel.setFrom(from = "more")
					RootNavigator.navigate(route = PageRoute.DevInfo)
				}
			),
			MoreItem(
				title = getString(R.string.fc_power_mode),
				resId = R.drawable.icon_more_power_mode,
				onClick = {
					EventTracker.track(
						id = EventRecord.MoreClick,
						"act" to "click",
						"name" to "Power Mode"
					)
					FcPowerModeViewModel.setFrom(from = "more_tab")
					RootNavigator.navigate(route = PageRoute.PowerMode)
				}
			)
		)
	}

	companion object {

		const val TAG = "more"

	}

	/**
	 * Passes the item to its own onClick, so each item's behaviour lives in the item rather than
	 * in this view model.
	 */
	override fun dispatchAction(action: HomeFunctionItem) {
		action.onClick(action)
	}

}
