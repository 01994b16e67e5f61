/*
 * One junk path with its category; size defaults to zero and fileType to Unknown.
 */
package app.junk

data class JunkDetail(

    val type: CleanCategory,
    val path: String,
    val totalSize: Long = 0,
    val fileType: FileType = FileType.Unknown,
    val extra: Any? = null
)
