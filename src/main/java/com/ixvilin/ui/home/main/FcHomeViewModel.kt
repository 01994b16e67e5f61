/*
 * Backs the home screen with Compose state: a fixed catalogue of feature tiles, the tiles shown on
 * the home grid and as recommendations, a list of promo cards with one native ad slot, and a
 * warning flag with a junk-size string. Construction reads the warning state and the permission,
 * then createItems applies remotely configured recommendations and badge texts to the catalogue.
 * It then fills homeItems and recommendedItems with the very same item objects, so a badge change
 * shows in both. Cards come from the companion's buildCardItems, which gates each card on device,
 * usage or feature flags and finally inserts the ad card; refreshCardItems rebuilds homeCardItems
 * and may first load a native ad. Each tile's click handler stores and clears its badge, logs a
 * click event and navigates.
 */
package com.ixvilin.ui.home.main

import adcache.NativeAdCache
import adplacement.NativePlacement
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cef.bhl.ad.publish.AdManager
import cef.bhl.apps.AppUtil
import com.ixvilin.R
import com.ixvilin.ui.antiVirus.AntiVirusViewModel
import com.ixvilin.ui.appPermission.AppPermissionViewModel
import com.ixvilin.ui.devInfo.info.FcBatteryDetailViewModel
import com.ixvilin.ui.devInfo.mode.FcPowerModeViewModel
import com.ixvilin.ui.imageCompress.FcImageCompressViewModel
import com.ixvilin.ui.imageDesensity.FcImageDesensitiveViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.ui.runningApp.FcRunningAppViewModel
import com.ixvilin.ui.runningApp.MemoryInfoReader
import com.ixvilin.ui.scan.FcBatteryScanViewModel
import com.ixvilin.ui.scan.FcScanViewModel
import com.ixvilin.ui.wifi.FcWifiSecurityViewModel
import permission.PermissionChecker
import common.FeatureFlags
import common.FeatureGroup
import util.getString
import device.FeatureDeviceInfo
import app.junk.FileSize
import com.ixvilin.util.FileSizeFormatter
import hotstate.HotState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Prefs
import app.api.ConfigFactory
import app.locator.ServiceLocator
import analytics.EventRecord.Home
import analytics.EventTracker
import warning.WarningState
import java.util.concurrent.TimeUnit

/**
 * Property initializers and init run once per instance in declaration order, and init is the only
 * caller of createItems, so the append-only filling of the item lists happens exactly once.
 */
class FcHomeViewModel : ViewModel() {

    /**
     * Catalogue of all seventeen tiles in display order. Two entries share
     * HomeFunction.AppManager, so every lookup by type (recommendations, configured badge text,
     * HotState keys) treats them as one function, and firstOrNull always lands on the earlier
     * AppManagerAction entry. Only the Clean and NotificationCleaner entries get an initial hot
     * text here, and RunningApps gets a loader instead. The Clean handler is an inline lambda
     * because it calls clickSystem on this instance. It is a var because createItems reassigns it
     * with the mapped list.
     */
    var functionList: List<HomeFunctionItem> = listOf(
        HomeFunctionItem(
            icon = R.drawable.ic_home_notification_cleaner,
            title = R.string.widget_notification_cleaner_title.string,
            type = HomeFunction.NotificationCleaner,
            hotText = mutableStateOf(notifyHotText()),
            onClick = NotificationCleanerAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_app_manager,
            title = R.string.fc_app_management.string,
            type = HomeFunction.AppManager,
            onClick = AppManagerAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_wifi_security,
            title = R.string.fc_wifi_security.string,
            type = HomeFunction.WifiSecurity,
            onClick = WifiSecurityAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_clean,
            title = R.string.fc_junk_clean.string,
            type = HomeFunction.Clean,
            hotText = mutableStateOf(cleanHotText()),
            isHome = true,
            onClick = { item ->
                HotState.saveHot(item.type, item.hotText.value)
                item.hotText.value = ""
                EventTracker.track(Home.Click, "act" to "click", "name" to "Clean")
                clickSystem()
            }
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_running_apps,
            title = R.string.fc_running_apps.string,
            type = HomeFunction.RunningApps,
            hotTextLoader = HotTextLoader(),
            isHome = true,
            onClick = RunningAppsAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_antivirus,
            title = R.string.fc_antivirus.string,
            type = HomeFunction.Antivirus,
            isHome = true,
            onClick = AntivirusAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_deep_clean,
            title = R.string.fc_deep_cleaning.string,
            type = HomeFunction.DeepClean,
            isHome = true,
            onClick = DeepCleanAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_images_clean,
            title = R.string.fc_photo_cleaning.string,
            type = HomeFunction.ImagesClean,
            isHome = true,
            onClick = ImagesCleanAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_battery_info,
            title = R.string.fc_battery_management.string,
            type = HomeFunction.BatteryInfo,
            isHome = true,
            onClick = BatteryInfoAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_big_file,
            title = R.string.fc_large_file_selection.string,
            type = HomeFunction.BigFileCleaner,
            onClick = BigFileCleanerAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_duplicate_files,
            title = R.string.fc_search_similar_files.string,
            type = HomeFunction.DuplicateFilesCleaner,
            onClick = DuplicateFilesAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_app_manager,
            title = R.string.fc_home_app_management.string,
            type = HomeFunction.AppManager,
            onClick = AppManagerShortcutAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_image_desensitive,
            title = R.string.fc_image_desensitive_title.string,
            type = HomeFunction.ImageDesensitive,
            onClick = ImageDesensitiveAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_battery_health,
            title = R.string.fc_battery_health.string,
            type = HomeFunction.BatteryHealth,
            onClick = BatteryHealthAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_battery_mode,
            title = R.string.fc_power_mode_title.string,
            type = HomeFunction.BatteryMode,
            onClick = BatteryModeAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_image_compress,
            title = R.string.fc_image_compress_title.string,
            type = HomeFunction.ImageCompress,
            onClick = ImageCompressAction
        ),
        HomeFunctionItem(
            icon = R.drawable.ic_home_sensitive_permission,
            title = R.string.fc_app_permission_title.string,
            type = HomeFunction.SensitivePermission,
            onClick = SensitivePermissionAction
        )
    )

    /**
     * Filled by createItems with every catalogue item whose isHome flag is set, keeping catalogue
     * order; being a snapshot list, changes to it recompose readers.
     */
    var homeItems: SnapshotStateList<HomeFunctionItem> = androidx.compose.runtime.mutableStateListOf<HomeFunctionItem>()
    /**
     * Filled by createItems in the configured id order, not catalogue order; a repeated id such as
     * "1,1" adds the same item twice.
     */
    var recommendedItems: SnapshotStateList<HomeFunctionItem> = androidx.compose.runtime.mutableStateListOf<HomeFunctionItem>()
    /**
     * Stays empty until refreshCardItems runs; realRefreshCardItems replaces its whole contents on
     * every call.
     */
    val homeCardItems = androidx.compose.runtime.mutableStateListOf<HomeCardItem>()
    /**
     * True when the home screen should show a warning; init and refreshWarningsState apply
     * different rules to set it.
     */
    var isWarnings by mutableStateOf(false)
    /**
     * Init seeds it from the warning message, while refreshWarningsState overwrites it only with a
     * formatted junk size above the threshold.
     */
    var junkTotalSizeString by mutableStateOf("")
    /**
     * Assigned once in init; nothing else in this class updates it, so a fresh answer needs
     * checkPermission.
     */
    var hasPermission by mutableStateOf(false)

    init {
        with(WarningState) {
            // Not granted: warn only when the message has text. Granted: warn unconditionally
            // here, whereas refreshWarningsState later applies the message-or-junk-size rule
            // instead.
            isWarnings = if (!isGranted()) {
                val msg = message()
                !(msg == null || msg.isEmpty())
            } else {
                true
            }
            // The warning message doubles as the initial size string, with null turned into an
            // empty string.
            message().let {
                junkTotalSizeString = it ?: ""
            }
        }
        hasPermission = checkPermission()
        // Must follow the property initializers above, because createItems reads functionList and
        // appends to the two item lists.
        createItems()
    }

    private fun createItems() {

        // The default lists three catalogue functions by enum ordinal, so reordering the
        // HomeFunction enum changes what stored ids mean.
        val functionIds = Prefs.getSection("app_ui", "recommended_fuc").getString(
            "ids",
            "${HomeFunction.NotificationCleaner.ordinal},${HomeFunction.AppManager.ordinal},${HomeFunction.WifiSecurity.ordinal}"
        )

        // Blanks around ids are trimmed and non-numbers become -1, so " 5, x" yields [5, -1].
        val recommendedIds = functionIds.split(",").map {
            kotlin.runCatching { it.trim().toInt() }.getOrDefault(-1)
        }
        // Indexing values() with -1 or an ordinal past the last constant throws; the failure is
        // logged and the id dropped, so "2,x" yields one recommendation.
        val recommendedFc = recommendedIds.mapNotNull {
            kotlin.runCatching {
                HomeFunction.values()[it]
            }.onFailure {
                Log.e(
                    "************",
                    "createItems: ",
                    it
                )
            }.getOrNull()
        }

        // Entries look like "<function ordinal>,<text>" and are separated by '|'
        val markers = Prefs.getSection("app_ui", "func_subscript").getString("text_pair")

        // Each '|' piece becomes (function, text) from its first and last comma parts. For
        // "4,New|bad|9,A,B", "bad" is dropped because it fails toInt, and "9,A,B" gets text "B",
        // not "A,B". A lone "4" gives text "4". An ordinal outside the enum is dropped, as is an
        // empty config string.
        val pairs = markers.split("|").mapNotNull {
            kotlin.runCatching {
                val split = it.split(",")
                HomeFunction.values()[split.first().toInt()] to split.last()
            }.getOrNull()
        }

        // map returns the same item objects after mutating their hot text, so both lists built
        // below share them. Only the first pair per type is used, and both AppManager tiles
        // receive it.
        functionList = functionList.map {
            val pair = pairs.firstOrNull { pair -> pair.first == it.type }
            // The configured text is applied only when HotState.hasHot accepts the pair.
            // Otherwise the item keeps the hot text it was built with.
            if (pair != null && HotState.hasHot(pair.first, pair.second)) {
                it.hotText.value = pair.second
            }
            it
        }

        // Types with no catalogue item are skipped; the AppManager type resolves to the earlier of
        // its two tiles.
        val recommendedItems = recommendedFc.mapNotNull { type -> functionList.firstOrNull { it.type == type } }
        this.recommendedItems.addAll(recommendedItems)
        this.homeItems.addAll(functionList.filter { it.isHome })
    }

    /**
     * Companion members are shared by every instance and need no ViewModel, which lets
     * currentCards build cards elsewhere.
     */
    companion object {
        private var scannedBigFileSize = 0L

        /**
         * The title field carries the placement id rather than display text; destroyNative builds
         * a fresh card from this to reset the ad slot.
         */
        private fun createHomeNativeCard(): HomeCardItem =
            HomeCardItem(type = HomeCardType.Native, title = NativePlacement.HomeNative.id)

        private fun addNativeCard(items: MutableList<HomeCardItem>) {
            // Remote config decides whether the ad card appears and where; without stored values
            // it is shown at index 1.
            val config = ServiceLocator.getService(ConfigFactory::class.java).getConfig(
                "app_ad_control",
                "home_native"
            )
            val enabled = config.getBoolean("switch", true)
            if (!enabled) return
            val nativeCard = createHomeNativeCard()
            val pos = config.getInt("pos", 1)
            // Inserts at pos when 0 to size-1, otherwise appends. With 5 cards, pos 1 puts the ad
            // second, while pos 5, 9 or -1 all append it as sixth.
            if (pos >= 0 && pos < items.size) {
                items.add(pos, nativeCard)
            } else {
                items.add(nativeCard)
            }
        }

        /**
         * Cards are added in a fixed order, each gated on its own condition except battery; the ad
         * card is placed last so its pos indexes the finished list. The result holds between one
         * and seven cards.
         */
        fun buildCardItems(): MutableList<HomeCardItem> {
            val cardItems = ArrayList<HomeCardItem>()
            // The notification cleaner card appears only when FeatureDeviceInfo.isLegacy is false.
            if (!FeatureDeviceInfo.isLegacy()) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_notify_clean.string,
                        desc = R.string.fc_notify_clean_desc.string,
                        icon = R.drawable.ic_card_notification_cleaner,
                        route = PageRoute.Notify to null,
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF303840),
                            1f to Color(0xFF558390)
                        ),
                        id = "notification_cleaner"
                    )
                )
            }
            // The app manager card appears only while AppUtil.hasRecentUsage reports false.
            if (!AppUtil.hasRecentUsage()) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_home_app_management.string,
                        desc = R.string.fc_home_app_management_desc.string,
                        icon = R.drawable.ic_card_app_manager,
                        route = PageRoute.AppList to null,
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF2F3745),
                            1f to Color(0xFF4B6F92)
                        ),
                        id = "app_manager"
                    )
                )
            }
            // The four FeatureFlags checks pass the same first argument and differ only in the
            // group.
            if (FeatureFlags.isEnabled(24, FeatureGroup.JunkClean)) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_burn_garbage_cleaning.string,
                        desc = R.string.fc_a_key_to_clean_the_rubbish_in_the_mobile_phone.string,
                        icon = R.drawable.ic_card_junk_clean,
                        route = PageRoute.Scan to "System",
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF2F3B3D),
                            1f to Color(0xFF528F7C)
                        ),
                        id = "junk_clean"
                    )
                )
            }
            if (FeatureFlags.isEnabled(24, FeatureGroup.BigFile)) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_big_file_title.string,
                        desc = R.string.fc_find_and_delete_large_files.string,
                        icon = R.drawable.ic_card_big_file,
                        route = PageRoute.Scan to "BigFile",
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF424845),
                            1f to Color(0xFF798B71)
                        ),
                        id = "big_file"
                    )
                )
            }
            if (FeatureFlags.isEnabled(24, FeatureGroup.SimilarImage)) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_home_similar_image_title.string,
                        desc = R.string.fc_find_similar_photos_and_delete_them.string,
                        icon = R.drawable.ic_card_similar_image,
                        route = PageRoute.DeepCleanImages to "default",
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF303840),
                            1f to Color(0xFF558390)
                        ),
                        id = "similar_image"
                    )
                )
            }
            if (FeatureFlags.isEnabled(24, FeatureGroup.EmptyFolder)) {
                cardItems.add(
                    HomeCardItem(
                        type = HomeCardType.Card,
                        title = R.string.fc_empty_folder.string,
                        desc = R.string.fc_clean_it_if_there_are_empty_folders_in_your_phone.string,
                        icon = R.drawable.ic_card_empty_folder,
                        route = PageRoute.Scan to "EmptyFolder",
                        brush = Brush.verticalGradient(
                            0f to Color(0xFF3B3B3D),
                            1f to Color(0xFF8C8471)
                        ),
                        id = "empty_folder"
                    )
                )
            }
            // The battery card has no condition, so the list is never empty.
            cardItems.add(
                HomeCardItem(
                    type = HomeCardType.Card,
                    title = R.string.fc_battery_health.string,
                    desc = R.string.fc_detect_battery_health.string,
                    icon = R.drawable.ic_card_battery,
                    route = PageRoute.DevInfo to null,
                    brush = Brush.verticalGradient(
                        0f to Color(0xFF363A48),
                        1f to Color(0xFF676D8E)
                    ),
                    id = "battery"
                )
            )
            // Runs after all content cards so the configured position counts them.
            addNativeCard(cardItems)
            return cardItems
        }

        /** Same as [buildCardItems]; the result page shows these cards too. */
        fun currentCards(): MutableList<HomeCardItem> = buildCardItems()
    }

    /**
     * Replaces the first Native card in place with a freshly built one carrying the same placement
     * id; when there is no ad card the list is left untouched.
     */
    private fun destroyNative(items: MutableList<HomeCardItem>) {
        val index = items.indexOfFirst { it.type == HomeCardType.Native }
        if (index >= 0 && index < items.size) {
            items[index] = createHomeNativeCard()
            viewModelScope.launch {
                delay(500)
            }
        }
    }

    /**
     * Resets the current ad card before building a new list, then swaps the contents wholesale
     * with clear and addAll rather than diffing.
     */
    private fun realRefreshCardItems() {
        destroyNative(homeCardItems)
        val newItems = buildCardItems()
        homeCardItems.clear()
        homeCardItems.addAll(newItems)
    }

    /**
     * When no home native ad is cached it starts a load and still rebuilds at once, so the cards
     * appear now and are rebuilt again if the load succeeds. With an ad cached, only the immediate
     * rebuild runs.
     */
    fun refreshCardItems() {
        if (!AdManager.hasNativeAd(NativePlacement.HomeNative.id)) {
            // A failed load leaves the cards from the immediate rebuild in place; the exit-ad
            // check below runs on success and on failure.
            AdManager.loadNative(NativePlacement.HomeNative.id) { ok ->
                if (ok) {
                    realRefreshCardItems()
                }
                // Preload the exit native ad if none is cached yet
                if (NativeAdCache.get(NativePlacement.ExitNative.id).isNullOrEmpty()) {
                    // Called without a callback, so its outcome does not touch this screen's
                    // cards.
                    AdManager.loadNative(NativePlacement.ExitNative.id)
                }
            }
        }
        // Runs on every call, whether or not a load was started above.
        realRefreshCardItems()
    }

    override fun onCleared() {
        super.onCleared()
        // Resets the ad card as the ViewModel goes away.
        destroyNative(homeCardItems)
    }

    /**
     * Finds the tile by icon, not by type. Only a non-empty badge is recomputed, so a badge
     * cleared by a click stays empty; with no matching tile nothing happens.
     */
    private fun updateCleanHotText() {
        val item =
            homeItems.indexOfFirst { item -> item.icon == R.drawable.ic_home_clean }
        if (item != -1) {
            if (homeItems[item].hotText.value.isNotEmpty()) {
                homeItems[item].hotText.value = cleanHotText()
            }
        }
    }

    /**
     * Same rule as updateCleanHotText for the notification cleaner icon: a missing tile or an
     * empty badge is left alone.
     */
    private fun updateAppNotifyHotText() {
        val item =
            homeItems.indexOfFirst { item -> item.icon == R.drawable.ic_home_notification_cleaner }
        if (item != -1) {
            if (homeItems[item].hotText.value.isNotEmpty()) {
                homeItems[item].hotText.value = notifyHotText()
            }
        }
    }

    /**
     * Marks the scan as started from home, then opens the scan page in its "System" mode; the
     * Clean tile's handler ends here.
     */
    fun clickSystem() {
        FcScanViewModel.setFrom("home")
        RootNavigator.navigate(PageRoute.Scan, false, "System")
    }

    /**
     * Granted with a non-empty message: warn and stop. Granted without one: clear the flag, then
     * in a coroutine compare junkSize with the 50 MB threshold. Not granted: warn only when the
     * message has text.
     */
    fun refreshWarningsState() {
        with(WarningState) {
            if (isGranted()) {
                message().let {
                    if (!(it == null || it.isEmpty())) {
                        isWarnings = true
                        return
                    }
                }
                // Cleared before the coroutine starts, so the flag reads false while junkSize is
                // running.
                isWarnings = false
                viewModelScope.launch {
                    val size = junkSize()
                    // For example 80 MB exceeds the threshold, so the formatted size is stored and
                    // the flag set, while 30 MB only clears the flag and leaves the old size
                    // string.
                    if (size > FileSize.X50MB.bytes) {
                        junkTotalSizeString = FileSizeFormatter.format(size)
                        isWarnings = true
                    } else {
                        isWarnings = false
                    }
                }
            } else {
                message().let {
                    isWarnings = !(it == null || it.isEmpty())
                }
            }
        }
    }

    /**
     * Recomputes the two HotState-driven badges; both skip tiles whose badge is already empty.
     */
    fun updateHotText() {
        updateCleanHotText()
        updateAppNotifyHotText()
    }

    /**
     * Reads PermissionChecker each time it is called; the stored hasPermission field is not
     * updated by it.
     */
    fun checkPermission(): Boolean = PermissionChecker.hasPermission()

    /**
     * HotState's flag set gives an empty badge, otherwise the literal "Hot"; the notify variant
     * follows the same mapping.
     */
    private fun cleanHotText() = if (HotState().isCleanHot) "" else "Hot"
    private fun notifyHotText() = if (HotState().isNotifyHot) "" else "Hot"

    // Memory usage badge for the running apps entry; empty within 30 minutes of the last run
    private class HotTextLoader : suspend () -> String {

        /**
         * Within 30 minutes of the running-apps feature's last recorded time it returns an empty
         * string without reading memory. Otherwise it reads memory on IO and compares the ratio
         * with a configured threshold (0.5 when unset). A ratio of 0.734 gives "73%", truncated
         * rather than rounded, while 0.42 gives an empty badge. Both exits deliver their result on
         * the Main dispatcher.
         */
        override suspend fun invoke(): String {
            if (System.currentTimeMillis() - FeatureFlags.lastTime(FeatureGroup.RunningApps) < TimeUnit.MINUTES.toMillis(
                    30
                )
            ) return withContext(Dispatchers.Main) {
                ""
            }
            // Assigned inside the IO block and returned afterwards, because withContext here is
            // used only for its side effect.
            var text = ""
            withContext(Dispatchers.IO) {
                MemoryInfoReader().load().let {
                    val percentage =
                        Prefs.getSection("app_ui", "home_red_point")
                            .getDouble("memory_percentage_num", 0.5)
                    text = if (it.ratio() >= percentage) "${(it.ratio() * 100).toInt()}%" else ""
                }
            }
            return withContext(Dispatchers.Main) {
                text
            }
        }
    }

    /**
     * Shared click pattern for these handler objects: store the current badge in HotState under
     * the tile's type, clear the badge, log a Home.Click event named after the tile, then
     * navigate. Here the event is logged before the badge is stored, and no setFrom call is made.
     */
    object NotificationCleanerAction : (HomeFunctionItem) -> Unit {
        override fun invoke(it: HomeFunctionItem) {
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "NotificationCleaner",
            )
            HotState.saveHot(it.type, it.hotText.value)
            it.hotText.value = ""
            RootNavigator.navigate(PageRoute.Notify)
        }
    }

    /**
     * Marks the permission page as opened from home before navigating.
     */
    object SensitivePermissionAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "SensitivePermission",
            )
            AppPermissionViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.AppPermission)
        }
    }

    /**
     * Goes to the app list with no setFrom call; AppManagerShortcutAction repeats these steps.
     */
    object AppManagerAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "AppManager",
            )
            RootNavigator.navigate(PageRoute.AppList)
        }
    }

    /**
     * Marks the Wi-Fi security page as opened from home before navigating.
     */
    object WifiSecurityAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "WifiSecurity",
            )
            FcWifiSecurityViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.WifiSecPage)
        }
    }

    /**
     * Neither stores nor clears the badge, so the memory-usage text from HotTextLoader stays
     * visible after a click.
     */
    object RunningAppsAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "RunningApps",
            )
            FcRunningAppViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.RunningAppPage)
        }
    }

    /**
     * Marks the antivirus page as opened from home before navigating.
     */
    object AntivirusAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "Antivirus",
            )
            AntiVirusViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.AntiVirusPage)
        }
    }

    /**
     * Goes straight to the deep clean page after the shared badge and event steps.
     */
    object DeepCleanAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "DeepClean",
            )
            RootNavigator.navigate(PageRoute.DeepClean)
        }
    }

    /**
     * Opens the DeepCleanImages route in "default" mode, matching the similar-image card's route
     * argument.
     */
    object ImagesCleanAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "ImagesClean",
            )
            RootNavigator.navigate(PageRoute.DeepCleanImages, false, "default")
        }
    }

    /**
     * Marks the image compression page as opened from home before navigating.
     */
    object ImageCompressAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "ImageCompress",
            )
            FcImageCompressViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.ImageCompress)
        }
    }

    /**
     * Marks the battery detail page as opened from home before navigating.
     */
    object BatteryInfoAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "BatteryInfo",
            )
            FcBatteryDetailViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.BatteryDetail)
        }
    }

    /**
     * Uses the same scan page as the Clean tile, in its "BigFile" mode, after marking the source
     * as home.
     */
    object BigFileCleanerAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "BigFileCleaner",
            )
            FcScanViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.Scan, false, "BigFile")
        }
    }

    /**
     * Opens the scan page in "Duplicate" mode after marking the source as home.
     */
    object DuplicateFilesAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "DuplicateFilesCleaner",
            )
            FcScanViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.Scan, false, "Duplicate")
        }
    }

    /**
     * Logs the same event name and uses the same HotState type as AppManagerAction, so analytics
     * and stored badge state see both tiles as one.
     */
    object AppManagerShortcutAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "AppManager",
            )
            RootNavigator.navigate(PageRoute.AppList)
        }
    }

    /**
     * Marks the image desensitize page as opened from home, then navigates to the ImageMetadata
     * route.
     */
    object ImageDesensitiveAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "ImageDesensitive",
            )
            FcImageDesensitiveViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.ImageMetadata)
        }
    }

    /**
     * After the shared badge and event steps, navigation is left to HomeScanAction instead of
     * RootNavigator.
     */
    object BatteryHealthAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "BatteryHealth",
            )
            HomeScanAction()
        }
    }

    /**
     * Marks the power mode page as opened from home before navigating.
     */
    object BatteryModeAction : (HomeFunctionItem) -> Unit {
        override fun invoke(item: HomeFunctionItem) {
            HotState.saveHot(item.type, item.hotText.value)
            item.hotText.value = ""
            EventTracker.track(
                Home.Click,
                "act" to "click",
                "name" to "BatteryMode",
            )
            FcPowerModeViewModel.setFrom("home")
            RootNavigator.navigate(PageRoute.PowerMode)
        }
    }
}
