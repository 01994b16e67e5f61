/*
 * Holds photos in a Compose snapshot list. count is derived from that list, so removing a photo
 * updates every reader of count.
 */
package media

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Photos that are copies or look-alikes of one another; [count] follows the photos left. */
class PhotoGroup(val key: String, val photos: SnapshotStateList<Photo>) {
    val count: State<Int> = derivedStateOf { photos.size }
}
