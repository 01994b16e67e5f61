/*
 * Lists the requests of the location-removal page. ToggleItem and Preview carry the photo or list
 * index they act on; the rest carry nothing.
 */
package com.ixvilin.ui.imageDesensity

import media.LocatedPhoto

/** What the location-removal page asks of its view model. */
sealed class ImageDesensitiveAction {
    /**
     * Flips the check of this one photo.
     */
    class ToggleItem(val item: LocatedPhoto) : ImageDesensitiveAction()
    /** Check all, or none when all are checked. */
    object SelectAll : ImageDesensitiveAction()
    /** Show the photos from the one at [index]. */
    class Preview(val index: Int) : ImageDesensitiveAction()
    /** Remove the location from the checked photos. */
    object Delete : ImageDesensitiveAction()
    /** Look for photos with a location (again), e.g. once storage access was granted. */
    object Scan : ImageDesensitiveAction()
}
