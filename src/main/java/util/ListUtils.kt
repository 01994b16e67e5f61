/*
 * Exposes Kotlin's emptyList as a static generic method.
 */
package util

object ListUtils {
    /** Returns a shared, immutable empty list. */
    @JvmStatic
    fun <T> empty(): List<T> = emptyList()
}
