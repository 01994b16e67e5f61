/*
 * Ranks big-file thresholds in binary megabytes: shl 20 multiplies by 1,048,576, so X10MB is
 * 10,485,760 bytes.
 */
package app.junk

/**
 * The big-file size thresholds, smallest first; the name reads as the label (X10MB is ">= 10MB").
 * Settings stores the chosen one as its position in [entries].
 */
enum class FileSize(val minSize: Long) {
    X10MB(10L shl 20),
    X50MB(50L shl 20),
    X100MB(100L shl 20),
    X500MB(500L shl 20),
    X1GB(1L shl 30);

    /** Same as [minSize]. */
    val bytes: Long
        get() = minSize
}
