/*
 * Gives zoomable pictures inside a pager their gestures. A transform detector leaves unclaimed
 * moves to the pager, and an offset clamp tells the caller when the picture is at a side edge, so
 * that the next swipe can turn the page.
 */
package gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.abs

/** Pinch-zoom and pan of a picture that lies in a pager. */
object ZoomHelper {

    /**
     * Reports pan, zoom and rotation of a gesture of one or more fingers, as Compose's
     * detectTransformGestures does, except that the pointer moves are consumed only when
     * [onGesture] returns true: otherwise they stay for an enclosing pager to scroll with.
     */
    suspend fun PointerInputScope.detectTransformGestures(
        onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float) -> Boolean,
    ) {
        awaitEachGesture {
            awaitFirstDown(requireUnconsumed = false)
            do {
                val event = awaitPointerEvent()
                // Once anything else consumes a change, such as the pager starting to scroll, this
                // gesture is dropped.
                if (event.changes.any { it.isConsumed }) break
                val zoom = event.calculateZoom()
                val pan = event.calculatePan()
                val rotation = event.calculateRotation()
                if (zoom != 1f || pan != Offset.Zero || rotation != 0f) {
                    val consume = onGesture(event.calculateCentroid(useCurrent = false), pan, zoom, rotation)
                    // Only changes that moved are consumed; a false return leaves them all for the
                    // pager.
                    if (consume) event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            } while (event.changes.any { it.pressed })
        }
    }

    /**
     * Keeps [offset] within what a picture of [size] scaled by [scale] can move without showing
     * an edge. [onEdge] is told whether the picture stands at (or was held back at) its left or
     * right edge, where a further swipe belongs to the pager.
     */
    fun calculateOffset(size: Size, scale: Float, offset: Offset, onEdge: ((Boolean) -> Unit)? = null): Offset {
        // Before the picture has a size, it stays centred and counts as being at the edge.
        if (size == Size.Unspecified) {
            onEdge?.invoke(true)
            return Offset.Zero
        }
        // Example: width 1000 at scale 2 gives maxX 500, so offset.x 600 is held to 500 and
        // reports an edge. At scale 1 maxX is 0, so an unzoomed picture is always at the edge.
        // Scale must stay at 1 or more; below that the range is empty and coerceIn throws.
        val maxX = size.width * (scale - 1f) / 2f
        val maxY = size.height * (scale - 1f) / 2f
        val x = offset.x.coerceIn(-maxX, maxX)
        val y = offset.y.coerceIn(-maxY, maxY)
        onEdge?.invoke(abs(x) >= maxX)
        return Offset(x, y)
    }
}
