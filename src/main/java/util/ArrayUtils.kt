/*
 * Exposes Kotlin's Array.indexOf as a static method.
 */
package util

object ArrayUtils {
    /** Returns the first index of [element] in [array] (compared with equals), or -1. */
    @JvmStatic
    fun <T> indexOf(array: Array<T>, element: T): Int = array.indexOf(element)
}
