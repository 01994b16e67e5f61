/*
 * Matches MIME types case-insensitively to four formats, with two aliases.
 */
package fileformat

/** The picture formats whose metadata can be read or removed, by MIME type. */
enum class FileFormat(val mimeType: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    WEBP("image/webp"),
    HEIF("image/heif");

    /**
     * E.g. "IMAGE/PNG" gives PNG, "image/heic" gives HEIF, and "image/gif" gives null because no
     * entry carries it.
     */
    companion object {
        /** The format of [mimeType] ("image/jpeg", also "image/jpg" and "image/heic"); null for others. */
        fun fromMimeType(mimeType: String): FileFormat? = when (mimeType.lowercase()) {
            "image/jpg" -> JPEG
            "image/heic" -> HEIF
            else -> entries.firstOrNull { it.mimeType == mimeType.lowercase() }
        }
    }
}
