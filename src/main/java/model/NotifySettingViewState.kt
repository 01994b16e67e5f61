/*
 * Immutable page state. Its two getters only rename enabled and loading, so both names always
 * agree.
 */
package model

/**
 * State of the notification settings page: the master switch ([enabled], read by the page as
 * [isNotifyEnabled]) and whether the app list is still loading ([loading], read as [isLoading]).
 */
data class NotifySettingViewState(val enabled: Boolean, val loading: Boolean) {
    val isNotifyEnabled: Boolean
        get() = enabled

    val isLoading: Boolean
        get() = loading
}
