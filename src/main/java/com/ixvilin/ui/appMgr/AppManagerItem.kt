package com.ixvilin.ui.appMgr

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import apk.ApkExtraInfo

/** One row of the app manager: an installed app and whether it is selected for uninstall. */
class AppManagerItem(
    val info: ApkExtraInfo,
    val checked: MutableState<Boolean> = mutableStateOf(false),
)
