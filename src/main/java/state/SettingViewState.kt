package state

/** What the settings page shows: whether the keep-alive notification is on. */
data class SettingViewState(val keepAlive: Boolean)
