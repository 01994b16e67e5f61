/*
 * Drives the cleaning result screen. An Init action sets the title, icon and success flags, and
 * shows either the rate prompt or the clean interstitial. It then shows a native ad, taken from
 * the cache or requested with this view model as the load listener. Closing the ad clears it and
 * shows the next one after a short pause. Compose reads viewState, showRate and homeCardItems, and
 * home cards are copied from the home view model when refreshCardItems is called.
 */
package com.ixvilin.ui.result

import ads.AdPlacement
import adplacement.NativePlacement
import com.ixvilin.util.FileSizeFormatter
import nativead.PreloadedAd
import adlistener.ActionHandler
import prefs.Prefs
import interstitial.InterstitialHelper
import clearresult.ClearResultState
import clearresult.RateDialog
import app.AppContext
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.main.MainActivity
import com.ixvilin.ui.home.main.FcHomeViewModel
import com.ixvilin.ui.home.main.HomeCardItem
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notification.NotificationPrefs

class FcClearResultViewModel : FcBaseViewModel<ResultAction>(), ActionHandler {

    val placementId = NativePlacement.ReportNative.id

    val viewState: MutableState<ClearResultState> =
        mutableStateOf(ClearResultState("", 0, false))

    val homeCardItems: SnapshotStateList<HomeCardItem> = mutableStateListOf()

    val showRate: MutableState<Boolean> = mutableStateOf(false)

    init {
        // Requests the back-home interstitial when the view model is created, before any action
        // arrives.
        AdManager.loadFullAd(AdPlacement.BackHomeInterstitial.id)
    }

    private fun initData(data: ResultAction.Init) {
        var title = data.title
        val subTitle = data.subtitle
        val iconRes: Int

        // On both branches the screen ends up with either the rate prompt or an attempt to show
        // the clean interstitial, because showRateDialog falls back to the interstitial itself.
        if (data.isCompleted) {
            showRateDialog()
            if (title == null) {
                // A default title is built only when the caller passed none, filled with the
                // cleared size as formatted by FileSizeFormatter.
                title = AppContext.context.getString(R.string.fc_junk_clean_success_with_size, FileSizeFormatter.format(data.clearSize))
            }
            iconRes = R.drawable.fc_broom
        } else {
            if (data.needRate) {
                showRateDialog()
            } else {
                MainActivity.instance?.let { InterstitialHelper.show(it, AdPlacement.CleanInterstitial.id) }
            }
            if (title == null) {
                title = AppContext.context.getString(R.string.phone_is_clean)
            }
            // Only the "running_app_boost" source gets the boost icon; every other unfinished
            // result uses the complete icon.
            iconRes = if (data.from == "running_app_boost") R.drawable.fc_result_boost else R.drawable.fc_complete
        }

        // wifiName takes the raw data.title, not the defaulted title, so it is empty when the
        // caller gave none. hasRisk simply mirrors isCompleted.
        viewState.value = viewState.value.copy(
            message = title, iconRes = iconRes, success = data.isCompleted, subtitle = subTitle,
            wifiName = data.title.orEmpty(), hasRisk = data.isCompleted,
        )
        showNextAd()
    }

    private fun showAd(ad: PreloadedAd) {
        // Style 1 selects the large native layout
        val isLarge = Prefs.instance.sharedPrefs("app_ad_control", "report_native").getInt("style", 1) == 1
        val layoutRes = if (isLarge) R.layout.fc_report_native_big else R.layout.fc_report_native_small
        // The big layout is 306 dp high and the small one 140 dp; compact is true only for the
        // small one.
        val height = if (isLarge) 306 else 140
        viewState.value = viewState.value.copy(ad = ad, layoutRes = layoutRes, height = height.dp, compact = !isLarge)
    }

    private fun showNextAd() {
        // When a cached ad is used, a reload starts at once with no listener, so a later
        // showNextAd (after CloseAd) can find a fresh one. With an empty cache, loadNative
        // registers this as listener and onLoadFinish shows the result.
        val ready = AdManager.getNativeAd(placementId)
        if (ready != null) {
            AdManager.loadNative(placementId)
            showAd(ready)
        } else {
            loadNative()
        }
    }

    private fun showRateDialog() {
        // The prompt appears only when RateDialog allows it and notifications are off; markShown
        // records the showing so shouldShow can account for it next time.
        if (RateDialog.shouldShow() && !NotificationPrefs.isEnabled()) {
            showRate.value = true
            RateDialog.markShown()
        } else {
            MainActivity.instance?.let { InterstitialHelper.show(it, AdPlacement.CleanInterstitial.id) }
        }
    }

    override fun onLoadFinish(success: Boolean) {
        // The success flag is ignored: the cache is checked instead, and with nothing cached the
        // state stays unchanged.
        val ready = AdManager.getNativeAd(placementId)
        if (ready != null) {
            showAd(ready)
        }
    }

    fun refreshCardItems() {
        val items = FcHomeViewModel.currentCards()
        // Clearing and then adding keeps the observed list instance, so Compose sees the new
        // contents.
        homeCardItems.clear()
        homeCardItems.addAll(items)
    }

    override fun dispatchAction(action: ResultAction) {
        if (action is ResultAction.Init) {
            initData(action)
        } else if (action is ResultAction.Back) {
            RootNavigator.onBackPressed()
        } else if (action is ResultAction.CloseAd) {
            viewState.value = viewState.value.copy(ad = null)
            // The ad slot stays empty for 500 ms before the next ad is shown.
            viewModelScope.launch {
                delay(500)
                showNextAd()
            }
        } else if (action is ResultAction.RateAnswer) {
            showRate.value = false
            if (action.accepted) {
                try {
                    // NEW_TASK is needed when startActivity is called from a non-activity context.
                    // Any exception, such as no activity handling the market URI, is swallowed;
                    // the prompt is already hidden.
                    val url = Uri.parse("market://details?id=${AppContext.context.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, url).apply {
                        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    AppContext.context.startActivity(intent)
                } catch (_: Exception) {
                }
            } else {
                // Declining the rating shows the clean interstitial instead.
                MainActivity.instance?.let { InterstitialHelper.show(it, AdPlacement.CleanInterstitial.id) }
            }
        }
    }

    private fun loadNative() {
        AdManager.loadNative(placementId, this)
    }
}
