package com.ixvilin.ui.runningApp

/**
 * Only scan must be given; other fields default to false, zero or AppPermissionAction().
 */
data class RunningAppViewState(
    val scan: Boolean,
    val showBackInterrupt:Boolean = false,
    val canStopNum: Int = 0,
    val menInfo: AppPermissionAction = AppPermissionAction(),
    val isBoost: Boolean = false,
    val boosting: Boolean = false,
)
