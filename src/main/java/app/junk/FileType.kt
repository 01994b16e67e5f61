/*
 * Classifies files by extension for filtering and labelling. The first kind whose list holds the
 * extension wins, and All and Unknown hold none, so they are never matched.
 */
package app.junk

/**
 * The kind of a file, told by its extension; [All] is the filter that lets every kind through.
 */
enum class FileType(vararg val extensions: String) {
    All,
    Image("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"),
    Video("mp4", "mkv", "avi", "mov", "3gp", "webm", "flv", "wmv", "m4v", "ts"),
    Audio("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "opus"),
    Document("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "csv", "epub"),
    APKFile("apk", "xapk", "apks"),
    Archive("zip", "rar", "7z", "tar", "gz", "bz2", "xz"),
    Unknown;

    /** Pictures, videos and sounds: files whose details (dimensions, length) can be read. */
    val isMedia: Boolean
        get() = this == Image || this == Video || this == Audio

    companion object {
        /** The kind of the file at [path], [Unknown] when its extension is not known. */
        fun of(path: String): FileType {
            // Taking the last path segment first stops a dot in a folder name from counting:
            // "/a.b/readme" has no extension, while "x.TAR.GZ" gives "gz" and so counts as
            // Archive.
            val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
            if (ext.isEmpty()) return Unknown
            return entries.firstOrNull { ext in it.extensions } ?: Unknown
        }
    }
}
