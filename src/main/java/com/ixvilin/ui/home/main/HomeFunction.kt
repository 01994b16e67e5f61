/*
 * There are sixteen entries with ordinals 0 to 15 in declaration order, e.g. NotificationCleaner
 * is 0, Clean 3 and SensitivePermission 15.
 */
package com.ixvilin.ui.home.main

/**
 * The features Home offers, one per entry of FcHomeViewModel.functionList. Remote config
 * (app_ui recommended_fuc, func_subscript) names them by ordinal, so the order is fixed.
 */
enum class HomeFunction {
    NotificationCleaner,
    AppManager,
    WifiSecurity,
    Clean,
    RunningApps,
    Antivirus,
    DeepClean,
    ImagesClean,
    BatteryInfo,
    BigFileCleaner,
    DuplicateFilesCleaner,
    ImageDesensitive,
    BatteryHealth,
    BatteryMode,
    ImageCompress,
    SensitivePermission,
}
