package com.ixvilin.ui.runningApp

/**
 * Only CanStop and AppInfoState carry data; the other states are singleton objects compared by
 * identity.
 */
sealed class RunningAppState {

    /**
     * 初始化
     */
    object Initial : RunningAppState()

    /**
     * 扫描中
     */
    object Scanning : RunningAppState()

    /**
     * 是否可停止
     */
    class CanStop(val canStop: Boolean) : RunningAppState()

    /**
     * 停止中
     */
    object Stopping : RunningAppState()

    /**
     * 成功的应用信息, 刷新
     */
    class AppInfoState(val info: RunningExt) : RunningAppState()


    /**
     * 停止结束
     */
    object Finished : RunningAppState()
}
