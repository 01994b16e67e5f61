/*
 * Lists the requests the compression pages send to FcImageCompressViewModel.dispatchAction.
 * Objects carry no data; the classes carry the photo, list index or level they act on.
 */
package com.ixvilin.ui.imageCompress

import compress.CompressLevel
import media.Photo

/** What the picture compression pages ask of their view model. */
sealed class ImageCompressAction {
    /** Look for pictures (again), e.g. once storage access was granted. */
    object Analyze : ImageCompressAction()
    /**
     * Sent from the picture list.
     */
    object SelectAll : ImageCompressAction()
    /**
     * Flips the check on this one photo.
     */
    class ToggleItem(val photo: Photo) : ImageCompressAction()
    /** Show the pictures from the one at [index]. */
    class Preview(val index: Int) : ImageCompressAction()
    /** On to the options with the checked pictures. */
    object Continue : ImageCompressAction()
    /** Back from the options to the pictures. */
    object Reset : ImageCompressAction()
    /**
     * Flips whether the originals are kept.
     */
    object ToggleKeep : ImageCompressAction()
    /**
     * Sent both by a level row and by its radio button.
     */
    class SetLevel(val level: CompressLevel) : ImageCompressAction()
    /**
     * Sent from the options page's button.
     */
    object StartCompress : ImageCompressAction()
}
