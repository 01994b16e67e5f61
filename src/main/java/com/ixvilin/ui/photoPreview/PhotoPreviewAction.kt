/*
 * Actions the preview page sends to FcPhotoPreviewViewModel: toggle one photo, or go back.
 */
package com.ixvilin.ui.photoPreview

import media.Photo

sealed class PhotoPreviewAction {

    class TogglePhotoAction(val photo: Photo) : PhotoPreviewAction()

    object BackAction : PhotoPreviewAction()

}
