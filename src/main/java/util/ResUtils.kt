/*
 * Object wrapper resolving string resources through the application context.
 */
package util

import androidx.annotation.StringRes
import app.AppContext

/** [getString] in the object form some screens call. */
object ResUtils {
    fun getString(@StringRes id: Int): String = AppContext.context.getString(id)
}
