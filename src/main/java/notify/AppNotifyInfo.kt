/*
 * A plain value record of one intercepted notification, built by NotifyStore.intercept and stored
 * as JSON. The accessor methods give its fields under the names the list UI calls.
 */
package notify

/**
 * One notification that the notification cleaner took from another app's notification bar. It is
 * kept as JSON (NotifyStore), so it holds plain values only; the tap action lives in memory.
 */
data class AppNotifyInfo(
    /** The system's key of the notification (StatusBarNotification.getKey). */
    val key: String,
    val packageName: String,
    val titleText: String,
    val text: String,
    /** When the app posted it, in ms. */
    val timestamp: Long,
) {
    /** What AppIconImage paints: the icon of the posting app, looked up by its package name. */
    fun icon(): Any = packageName

    fun title(): String = titleText

    fun summary(): String = text
}
