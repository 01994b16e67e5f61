/*
 * Pairs a picture with its metadata and a Compose check-mark state. selected returns that same
 * state object.
 */
package media

import androidx.compose.runtime.MutableState
import metadata.Metadata

/** A photo whose metadata tells where it was taken, with its check mark ([selected] too). */
data class LocatedPhoto(
    val item: MediaItem,
    val metadata: Metadata,
    val checked: MutableState<Boolean>,
) {
    val selected: MutableState<Boolean> get() = checked
}
