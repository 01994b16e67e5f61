/*
 * Defines the tracked events as a sealed set of singleton objects, each with the key string
 * EventTracker writes out. Grouping objects such as Home, Feature, AdEvents, SettingGuide and
 * Category are plain namespaces, not events. The alias getters return existing singletons, so
 * aliased names are the same object by reference and give the same key.
 */
package analytics

/**
 * The events the app tracks. Each event has a stable snake_case [key]; what happened is told apart
 * by the "act" parameter passed with it.
 *
 * Several names callers use stand for the same event (for example `Category.RunningApp`,
 * `RunningApp.scanExit` and `SCAN_HOME_EXIT`); those are getters that return that one event.
 */
sealed class EventRecord(val key: String) {

    /** The same as [key]. */
    val name: String
        get() = key

    /** The same as [key]. */
    val value: String
        get() = key

    /**
     * String templates and toString-based logging therefore print the key, e.g. home_click,
     * instead of the object's class name.
     */
    override fun toString(): String = key

    // App shell

    /** A tab or page change: page, from_page. */
    object PageSwitch : EventRecord("page_switch")

    /** The splash page, e.g. act skip. */
    object Splash : EventRecord("splash") {
        /**
         * Returns Splash itself, so Splash.SKIP is tracked under splash; only the act parameter
         * marks the skip.
         */
        val SKIP: EventRecord
            get() = this
    }

    /**
     * A namespace only, with no key of its own; the event is AdEvents.PRELOAD, key ad_preload.
     */
    object AdEvents {
        /** The open ad loaded at pre-load: act start, suc, fail (reason, duration). */
        object PRELOAD : EventRecord("ad_preload")
    }

    /** Ad SDK start-up: act start, initFinish. */
    object AdInit : EventRecord("ad_init")

    /** The IP check made at ad start-up: act start, finish, fail. */
    object IpCheck : EventRecord("ip_check")

    /** The exit dialog on Home: act exit, use. */
    object ExitDialog : EventRecord("exit_dialog") {
        /**
         * ExitDialog.event is ExitDialog itself, key exit_dialog.
         */
        val event: EventRecord
            get() = this
    }

    // Home and More

    object Home {
        /** The Home page and its item badges being shown. */
        object EXPOSE : EventRecord("home_expose")

        /** A Home item being clicked: name. */
        object Click : EventRecord("home_click")
    }

    object Feature {
        /** A feature card being shown or clicked: from, type, act imp or click. */
        object EXPOSE : EventRecord("feature_expose")

        /** A feature being used to the end, e.g. act use_suc, type junk_clean. */
        object USE : EventRecord("feature_use")
    }

    /** A home card being clicked: from, type. */
    object CardClick : EventRecord("click_card")

    /** An item on the More tab being clicked: name. */
    object MoreClick : EventRecord("more_click")

    // Permissions

    /**
     * A permission prompt or grant: type names the permission (all_file, read_notification), act
     * is imp, click, suc or setting_guide_imp.
     */
    object Permission : EventRecord("permission")

    /**
     * Not an event. IMP returns Permission, so a settings-guide impression is logged under
     * permission and needs act setting_guide_imp to be told apart.
     */
    object SettingGuide {
        val IMP: EventRecord
            get() = Permission
    }

    /** The app permission pages, by permission and by app. */
    object AppPermission : EventRecord("app_permission")

    // Scans and cleaning

    /** Placeholder until a scan type sets the scan's event. */
    object Default : EventRecord("default")

    object System : EventRecord("system")

    object BigFile : EventRecord("big_file")

    object Duplicate : EventRecord("duplicate")

    object EmptyFolder : EventRecord("empty_folder")

    /** The deep clean page and the pages it opens. */
    object DeepClean : EventRecord("deep_clean")

    /** The running apps page, its exit dialog and leaving it with the home key. */
    object RunningApp : EventRecord("running_app") {
        /**
         * scanExit is RunningApp itself, so it is logged under running_app, the same key as the
         * page.
         */
        val scanExit: EventRecord
            get() = this
    }

    /**
     * The getter is qualified with EventRecord. because the bare name RunningApp inside Category
     * would resolve to this property itself and recurse.
     */
    object Category {
        val RunningApp: EventRecord
            get() = EventRecord.RunningApp

        /** The battery scan page. */
        object BatteryScan : EventRecord("battery_scan")

        /** The photo clean page. */
        object CleanImages : EventRecord("clean_images")
    }

    /** The screenshot page. */
    object ScreenshotEvent : EventRecord("screenshot")

    // Tools

    object AppManage : EventRecord("app_manage") {
        val PAGE: EventRecord
            get() = this
    }

    object ImageCompress : EventRecord("image_compress")

    /** The location metadata removal page. */
    object ImageDesensitive : EventRecord("image_desensitive") {
        val EVENT: EventRecord
            get() = this
    }

    /** The delete confirmation of the location metadata removal page. */
    object ImageDesensitiveDelete : EventRecord("image_desensitive_delete") {
        val EVENT: EventRecord
            get() = this
    }

    /** The Wi-Fi security check: act done or err. */
    object WifiSecurity : EventRecord("wifi_security")

    /**
     * WifiDone and WifiError are not events. Both EVENT getters return WifiSecurity, so done and
     * error share the key wifi_security and differ only by act.
     */
    object WifiDone {
        val EVENT: EventRecord
            get() = WifiSecurity
    }

    object WifiError {
        val EVENT: EventRecord
            get() = WifiSecurity
    }

    /** The notification cleaner list being shown. */
    object NotifyList : EventRecord("notify_list")

    /** The notification cleaner shown without notification access. */
    object NotifyNoPermission : EventRecord("notify_no_permission")

    object NotifySetting : EventRecord("notify_setting")

    /** The battery detail page. */
    object BatteryDetail : EventRecord("battery_detail")

    /** The power mode page: act imp, switch. */
    object PowerMode : EventRecord("power_mode") {
        val Show: EventRecord
            get() = this
    }

    /**
     * These are reachable as EventRecord.PermissionDialog and EventRecord.SCAN_HOME_EXIT. They
     * return Permission and RunningApp and add no new keys.
     */
    companion object {
        val PermissionDialog: EventRecord
            get() = Permission

        val SCAN_HOME_EXIT: EventRecord
            get() = RunningApp
    }
}
