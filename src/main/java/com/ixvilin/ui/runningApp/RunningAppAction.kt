package com.ixvilin.ui.runningApp

/**
 * Only CanStop and AppInfoState carry data; the other actions are singleton objects compared by
 * identity.
 */
sealed class RunningAppAction {

    /**
     * 初始化
     */
    object Initial : RunningAppAction()

    /**
     * 扫描中
     */
    object Scanning : RunningAppAction()

    /**
     * 是否可停止
     */
    class CanStop(val canStop: Boolean) : RunningAppAction()

    /**
     * 停止中
     */
    object Stopping : RunningAppAction()

    /**
     * 成功的应用信息, 刷新
     */
    class AppInfoState(val info: RunningExt) : RunningAppAction()


    /**
     * 停止结束
     */
    object Finished : RunningAppAction()
}
