/*
 * Lists every page as a singleton object of one sealed class, and each object holds a fixed route
 * string. Callers pick a page by its object and read its route text, so each page's name is
 * written in one place only. The divider comments only group the objects and have no effect on the
 * code.
 */
package com.ixvilin.ui.root

/**
 * Because the class is sealed, its set of subclasses is closed, so a when expression over
 * PageRoute with a branch for each object needs no else branch, and adding an object makes such a
 * when fail to compile until the new object is handled. Every route is a lowercase snake_case
 * literal with no argument placeholder, and no two objects share one, so a route string maps back
 * to at most one page; keep new routes unique, as FlashLight does with flash_light.
 */
sealed class PageRoute(val route: String) {

    //===========================================start=================================================
    //启动页
    object Launch : PageRoute("launch")

    //预加载页
    object PreLoading : PageRoute("pre_loading")

    //splash页
    object Splash : PageRoute("splash")

    //===========================================home=================================================
    //home页
    object Home : PageRoute("home")

    //tab页
    object Tab : PageRoute("tab")

    //通知页
    object Notify : PageRoute("notify")

    //通知监听设置页
    object NotifySetting : PageRoute("notify_setting")

    // 相册
    object Photos : PageRoute("photos")

    // 图片压缩
    object ImageCompress : PageRoute("image_compress")

    //截图
    object ScreenShot : PageRoute("screen_shot")

    // 图片元数据
    object ImageMetadata : PageRoute("image_metadata")

    //我的
    object Me : PageRoute("me")

    //更多页
    object More : PageRoute("more")

    //设置页
    object SettingPage : PageRoute("setting_page")

    //关于我们页
    object AboutUs : PageRoute("about_us")

    //===========================================power===============================================
    // 电量页
    object BatteryDetail : PageRoute("battery_detail")

    //电池健康
    object BatteryHealth : PageRoute("battery_health")

    //电量信息页
    object BatteryInfo : PageRoute("battery_info")

    //===========================================clean===============================================
    //深度清理页
    object DeepClean : PageRoute("deep_clean")

    //深度清理图片页
    object DeepCleanImages : PageRoute("deep_clean_images")

    //应用列表
    object AppList : PageRoute("app_list")

    /**
     * 大文件页面
     */
    object BigFilePage : PageRoute("big_file_page")

    //空文件夹页面
    object EmptyFolderPage : PageRoute("empty_folder_page")

    //重复垃圾项
    object DuplicateJunkDetail : PageRoute("duplicate_junk_detail")

    //缓存垃圾项
    object JunkDetail : PageRoute("junk_detail")

    //扫描页
    object Scan : PageRoute("scan")

    //后台应用页
    object RunningAppPage : PageRoute("running_app_page")

    //抗病毒页
    object AntiVirusPage : PageRoute("anti_virus_page")

    //===========================================permission===============================================
    //应用权限页
    object AppPermission : PageRoute("app_permission")

    //单个应用权限页
    object SingleAppPermission : PageRoute("single_app_permission")

    //更新页
    object UpdatePage : PageRoute("update_page")

    //===========================================scan===============================================
    //开发助手页
    object DevInfo : PageRoute("dev_info")

    //开发助手扫描页
    object ScanDevInfo : PageRoute("scan_dev_info")

    //图片详情
    object PhotoPreview : PageRoute("photo_preview")

    // 图片元数据详情页
    object ImageMetadataPreview : PageRoute("image_metadata_preview")

    //调试页
    object Debug : PageRoute("debug")

    /**
     * 电量管理页
     */
    object PowerMode:PageRoute("power_mode")

    /**
     * 清理结果 页
     */
    object ClearResult:PageRoute("clear_result")

    /**
     * wifi 安全检测页
     */
    object WifiSecPage:PageRoute("wifi_sec_page")

    /**
     * 手电筒页
     */
    object FlashLight:PageRoute("flash_light")
}
