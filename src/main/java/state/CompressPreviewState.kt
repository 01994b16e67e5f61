/*
 * Immutable state of the picture compression; totalSize is held next to paths rather than summed
 * from them, and progress is a percent.
 */
package state

import compress.CompressLevel
import media.MediaItem

/**
 * The compression of the checked pictures: [level], [keep] originals, the pictures ([paths]) and
 * their bytes, and while it [running] ([showPreview]) how far it is (percent).
 */
data class CompressPreviewState(
    val level: CompressLevel,
    val keep: Boolean,
    val paths: List<MediaItem> = emptyList(),
    val totalSize: Long = 0L,
    val running: Boolean = false,
    val progress: Int = 0,
) {
    /**
     * Always equals running.
     */
    val showPreview: Boolean get() = running
}
