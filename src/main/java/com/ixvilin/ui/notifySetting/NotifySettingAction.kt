/*
 * A when over this sealed class needs only ToggleMaster and ToggleApp branches. ToggleAll returns
 * the one ToggleMaster object, and ToggleItem builds a new ToggleApp.
 */
package com.ixvilin.ui.notifySetting

import notify.NotifyItem

/**
 * What the notification settings page asks of its model: flip the master switch ([ToggleMaster],
 * sent by the page as [ToggleAll]) or one app's switch ([ToggleApp], sent as [ToggleItem]).
 */
sealed class NotifySettingAction {
    object ToggleMaster : NotifySettingAction()

    data class ToggleApp(val item: NotifyItem) : NotifySettingAction()

    companion object {
        val ToggleAll: NotifySettingAction
            get() = ToggleMaster

        @Suppress("FunctionName")
        fun ToggleItem(item: NotifyItem): NotifySettingAction = ToggleApp(item)
    }
}
