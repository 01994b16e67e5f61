package cef.bhl

/**
 * Junk that belongs to one app: its package [name], the folders holding the junk and their total
 * size in bytes.
 */
data class AppGarbageItem(
    val name: String,
    val paths: List<String> = emptyList(),
    val size: Long = 0L,
)
