/*
 * An immutable row model for the notification settings list. The two getters are aliases, so the
 * page can read the same fields under other names.
 */
package notify

import apk.ApkExtraInfo

/**
 * One app on the notification settings page. [selected] (read by the page as [isEnabled]) means the
 * app may still post to the notification bar; the notifications of the others are collected.
 * [info] is read by the page as [app].
 */
data class NotifyItem(val selected: Boolean, val info: ApkExtraInfo) {
    val isEnabled: Boolean
        get() = selected

    val app: ApkExtraInfo
        get() = info
}
