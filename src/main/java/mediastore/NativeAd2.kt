package mediastore

/** Which stored results to read: the pictures of one album, e.g. "Screenshots". */
class NativeAd2 private constructor(val album: String) {
    companion object {
        fun forAlbum(name: String): NativeAd2 = NativeAd2(name)
    }
}
