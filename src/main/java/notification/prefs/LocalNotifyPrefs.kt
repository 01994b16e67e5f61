/*
 * Holds notification-related state as named preference entries in one store called
 * "local_notify_preference". Each property is delegated to a typed accessor from PreferenceHolder
 * and bound to a string key given with a default value. Reading or assigning a var goes through
 * that delegate rather than a backing field.
 */
package notification.prefs

import prefs.PreferenceHolder

object LocalNotifyPrefs : PreferenceHolder {

    override val preferenceName: String
        get() = "local_notify_preference"

    /**
     * Time entries default to 0L until their key is first written.
     */
    var lastCleanTime by longProperty("last_clean_time", 0L)

    var lastSystemScanTime by longProperty("last_system_scan_time", 0L)

    private val lastBoostTime by longProperty("last_boost_time", 0L)

    private val dailyBoostTime by stringProperty("daily_boost_time", "0#0")

    private val lastNotifyTime by longProperty("last_notify_time", 0L)

    private val hasCheckBattery by booleanProperty("has_check_battery", false)

    var hasCleanBigFile by booleanProperty("has_clean_big_file", false)

    var hasCleanEmptyFolder by booleanProperty("has_clean_empty_folder", false)

    var hasCleanPhoto by booleanProperty("has_clean_photo", false)

    /**
     * Count entries default to 0, so an unset count reads the same as one explicitly reset.
     */
    private val notifyCleanPhotoCount by intProperty("clean_photo_count", 0)

    private val notifyCheckBatteryCount by intProperty("check_battery_count", 0)

    private val notifyCleanBigFileCount by intProperty("clean_bigfile_count", 0)

    private val notifyCleanEmptyFolderCount by intProperty("clean_empty_folder_count", 0)

    private val systemCleanNotifyRecord by stringSetProperty("system_clean_notify_record", emptySet())

    /**
     * Each daily-limit entry is a string defaulting to "0#0". The count and last-show time for the
     * same event are kept under separate int and long keys.
     */
    var screenOnDailyMax by stringProperty("daily_screen_on_time", "0#0")

    var screenOnLastShow by longProperty("daily_screen_on_show_time", 0L)

    var exitAppDailyMax by stringProperty("daily_exit_app_time", "0#0")

    var exitAppLastShow by longProperty("daily_exit_app_show_time", 0L)

    var junk2DescOrder by intProperty("junk2_desc_order", 0)

    var notUseRunningDescOrder by intProperty("not_use_running_desc_order", 0)

    /**
     * The key string is the stored identity, not the property name: installDailyMax lives under
     * "daily_install_time". Renaming the property keeps its data, but editing the key string does
     * not.
     */
    var installDailyMax by stringProperty("daily_install_time", "0#0")

    var installCount by intProperty("daily_install_count", 0)

    var uninstallDailyMax by stringProperty("daily_uninstall_time", "0#0")

    var uninstallCount by intProperty("daily_uninstall_count", 0)

    var updateDailyMax by stringProperty("daily_update_time", "0#0")

    var updateCount by intProperty("daily_update_count", 0)

    var chargeDailyMax by stringProperty("daily_charge_time", "0#0")

    var chargeCount by intProperty("daily_charge_count", 0)

    /**
     * This key ends in a capital T. Since the exact string is the key, changing its case would
     * point at a different entry.
     */
    var chargeLastTime by longProperty("daily_charge_last_Time", 0L)

    var unchargeDailyMax by stringProperty("daily_uncharge_time", "0#0")

    var unchargeCount by intProperty("daily_uncharge_count", 0)

    var unchargeLastTime by longProperty("daily_uncharge_last_Time", 0L)

    var lowBatteryDailyMax by stringProperty("daily_lowbattery_time", "0#0")

    var lowBatteryCount by intProperty("daily_lowbattery_count", 0)

    var lowBatteryLastTime by longProperty("daily_lowbattery_last_Time", 0L)
}
