package apps

/** An installed app. */
data class ApkExtraInfo(val packageName: String, val name: String) {
    /** What AppIconImage paints: the app's icon, looked up by its package name. */
    val icon: Any
        get() = packageName
}
