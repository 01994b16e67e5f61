/*
 * Forwards tagged messages to android.util.Log and keeps no state. The @JvmStatic annotations let
 * Java callers skip INSTANCE, and the alias methods route through debug and info, so a level's
 * sink changes in one method.
 */
package ad.request

import android.util.Log

/**
 * The app's logger, over android.util.Log. [debug] and [d] write debug lines, [info], [i] and
 * [log] info lines, [error] error lines.
 */
object Logger {

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) = info(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = info(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
