package com.ixvilin.ui.notifySetting

import notify.NotifyItem

/**
 * What the notification settings page asks of its model: flip the master switch ([ToggleMaster],
 * sent by the page as [ToggleAll]) or one app's switch ([ToggleApp], sent as [ToggleItem]).
 */
sealed class AppPermissionAction {
    object ToggleMaster : AppPermissionAction()

    data class ToggleApp(val item: NotifyItem) : AppPermissionAction()

    companion object {
        val ToggleAll: AppPermissionAction
            get() = ToggleMaster

        @Suppress("FunctionName")
        fun ToggleItem(item: NotifyItem): AppPermissionAction = ToggleApp(item)
    }
}
