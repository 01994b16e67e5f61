/*
 * Names one album to read. Instances come only from forAlbum.
 */
package mediastore

/** Which stored results to read: the pictures of one album, e.g. "Screenshots". */
class AlbumQuery private constructor(val album: String) {
    companion object {
        fun forAlbum(name: String): AlbumQuery = AlbumQuery(name)
    }
}
