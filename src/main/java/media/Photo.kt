/*
 * Holds a picture with its Compose check-mark state, its source type, and whether its group keeps
 * it. Each alias property returns the very same media item or state object, so a check set through
 * one name shows through all of them.
 */
package media

import androidx.compose.runtime.MutableState

/**
 * A picture on a photo page with its check mark. [media] is also read as [item], [info] and
 * [file]; [checked] as [selected], [isSelected] and [checkedState].
 *
 * @param best the picture a group keeps: it is left unchecked when a group's selection is reset.
 * @param type where the photo comes from, e.g. "screenshot", "SimilarPhoto", "default".
 */
class Photo(
    val media: MediaItem,
    val checked: MutableState<Boolean>,
    val best: Boolean,
    val type: String,
) {
    val item: MediaItem get() = media
    val info: MediaItem get() = media
    val file: MediaItem get() = media
    val selected: MutableState<Boolean> get() = checked
    val isSelected: MutableState<Boolean> get() = checked
    val checkedState: MutableState<Boolean> get() = checked
}
