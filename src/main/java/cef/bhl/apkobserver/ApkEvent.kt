package cef.bhl.apkobserver

/** A change to the installed apps, as ApkInstallReceiver hears of it. */
sealed class ApkEvent {
    /** The app [packageName] was uninstalled (not replaced by an update). */
    data class Removed(val packageName: String) : ApkEvent()
}
