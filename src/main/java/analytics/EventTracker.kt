/*
 * Every public overload, whether it takes an EventRecord, a raw key string, a vararg or an array
 * of pairs, funnels into the private write. The line format therefore changes in one place, and
 * calls are synchronous.
 */
package analytics

import android.util.Log

/**
 * The app's event tracker. There is no analytics backend: each event is written with its
 * parameters to the Android log under [TAG], and nothing is kept.
 *
 * Parameter values may be null or of any type; they are written with toString().
 */
object EventTracker {

    private const val TAG = "EventTracker"

    /** The tracker itself, for callers that write `EventTracker.instance`. */
    val instance: EventTracker
        get() = this

    /** Lets `EventTracker()` stand for the tracker itself; no new tracker is made. */
    operator fun invoke(): EventTracker = this

    fun track(id: EventRecord, vararg params: Pair<String, Any?>) {
        write(id.key, params)
    }

    /**
     * Without this JvmName the array overload would clash on the JVM with the vararg overload
     * above, since a vararg is an array parameter there.
     */
    @JvmName("trackArray")
    fun track(id: EventRecord, params: Array<out Pair<String, Any?>>) {
        write(id.key, params)
    }

    /** Tracks an event whose key comes from remote config rather than from [EventRecord]. */
    fun track(key: String, vararg params: Pair<String, Any?>) {
        write(key, params)
    }

    fun trackEvent(id: EventRecord, vararg params: Pair<String, Any?>) {
        write(id.key, params)
    }

    @JvmName("trackEventArray")
    fun trackEvent(id: EventRecord, params: Array<out Pair<String, Any?>>) {
        write(id.key, params)
    }

    fun logEvent(id: EventRecord, vararg params: Pair<String, Any?>) {
        write(id.key, params)
    }

    fun log(id: EventRecord, params: Array<out Pair<String, Any?>>) {
        write(id.key, params)
    }

    /** Tracks [event] with its parameters given as alternating names and values: `report(e, "from", src)`. */
    @JvmStatic
    fun report(event: String, vararg namesAndValues: String?) {
        // Values are taken two at a time. report(e, "from", "home", "act") gives from=home and
        // act=null, because the odd last name has no value. A null name becomes an empty string.
        write(event, namesAndValues.toList().chunked(2) { (it[0] ?: "") to it.getOrNull(1) }.toTypedArray())
    }

    /** Writes one line such as `home_click {act=click, name=Clean}`; parameters keep their order. */
    private fun write(key: String, params: Array<out Pair<String, Any?>>) {
        // With no parameters only the bare key is logged, e.g. home_expose, with no braces.
        val line = if (params.isEmpty()) {
            key
        } else {
            params.joinToString(prefix = "$key {", postfix = "}") { (name, value) -> "$name=$value" }
        }
        Log.i(TAG, line)
    }
}
