/*
 * Pairs an ApkExtraInfo with a canStop flag that defaults to true.
 */
package com.ixvilin.ui.runningApp

import apk.ApkExtraInfo

data class RunningExt(
    val canStop: Boolean=true,
    val appInfo: ApkExtraInfo
)
