package media

/** One picture on the phone's storage, as the media library lists it. */
class MediaItem {
    /** Absolute path of the file; null when the library could not tell it. */
    var path: String? = null

    /** Length of the file in bytes. */
    var size: Long = 0L

    /** The kind of picture, e.g. "image", "screenshot". */
    var type: String = ""
}
