/*
 * Enumerates notification kinds, each paired with a string key that identifies it in lookups.
 * fromAction maps such a key back to its constant and returns null for anything it does not
 * recognise.
 */
package com.ixvilin.main

/**
 *  通知枚举
 */
enum class NotifyType(val key: String) {
    Battery("battery"),
    BatteryNotify("battery_notify"),
    Photo("photo"),
    NotifyMgr("notify_mgr"),
    Clear("clear"),
    Clean("clean"),
    CleanNormal("clean_normal"),
    /**
     * Keys do not always follow constant names, as FlashLight uses "flash" and Uninstall uses
     * "clean_uninstall", so lookups must go through key rather than valueOf.
     */
    FlashLight("flash"),
    BigFile("big_file"),
    Uninstall("clean_uninstall"),
    EmptyFolder("empty_folder"),
    SpeedUp("speedup"),
    SpeedUpNotify("speedup_notify"),
    SpeedUpAppNotify("speedup_app_notify"),
    SpeedUpNotUseNotify("speedup_not_use_notify"),
    SpeedUpChargeNotify("speedup_charge_notify"),
    Antivirus("antivirus"),
    AntivirusNotify("antivirus_notify"),
    ImageCompressNotify("image_compress_notify"),
    ImageMetadataNotify("image_metadata_notify"),
    CleanDailyReport("clean_daily_report"),
    BatteryInfoNotify("battery_info_notify"),
    BatteryLowNotify("battery_low_notify"),
    ChargeFinishNotify("charge_finish_notify"),
    AppPermissionNotify("app_permission_notify"),
    ;


    companion object {
        /**
         * 根据值查找对应的 action
         * @param action 要查找的值
         * @return 对应的 NotifyType，如果没找到则返回 null
         */
        fun fromAction(action: String): NotifyType? {
            // The match is exact and case-sensitive, so "Flash" returns null; values() builds a
            // fresh array and is scanned linearly on each call.
            return values().find { it.key== action }
        }
    }
}
