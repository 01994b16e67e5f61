/*
 * Has a single method, so callers can pass a lambda that receives the load's success flag.
 */
package adlistener

/** Told when an ad load that it asked for ends. */
fun interface ActionHandler {
    fun onLoadFinish(success: Boolean)
}
