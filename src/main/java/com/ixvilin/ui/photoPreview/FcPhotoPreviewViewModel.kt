/*
 * Backs the photo preview page. A caller hands over photos through the companion before the page
 * opens, and the view model copies them into an observable list once, at creation. Page actions
 * then toggle each photo's checked state. The companion state is shared by every instance, so
 * replaceSelection resets it. The back action publishes through pickerChangedFlow whether any
 * toggle happened, then navigates back.
 */
package com.ixvilin.ui.photoPreview

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import media.Photo
import androidx.compose.runtime.mutableStateListOf
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.root.RootNavigator

class FcPhotoPreviewViewModel : FcBaseViewModel<PhotoPreviewAction>() {

    companion object {

        /**
         * Stays false until a back action reports a toggle, and replaceSelection sets it back to
         * false.
         */
        private val innerPickerChangedFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

        val pickerChangedFlow: StateFlow<Boolean> = innerPickerChangedFlow

        /** The photos to page through, handed over before the page opens. */
        private val handedOver = mutableListOf<Photo>()

        private var selectResult = HashMap<String, Boolean>()

        /**
         * Call this before the view model is created, because init copies handedOver only once.
         */
        fun replaceSelection(list: List<Photo>) {
            handedOver.clear()
            selectResult.clear()
            innerPickerChangedFlow.value = false
            handedOver.addAll(list)
        }

        /** Same as [replaceSelection]. */
        fun setPhotos(list: List<Photo>) = replaceSelection(list)

        /** Same as [replaceSelection]. */
        fun setItems(list: List<Photo>) = replaceSelection(list)

        /** Same as [pickerChangedFlow]. */
        val checkedFlow: StateFlow<Boolean> get() = pickerChangedFlow

        /** Same as [pickerChangedFlow]. */
        fun getSelectionFlow(): StateFlow<Boolean> = pickerChangedFlow

    }


    val photos = mutableStateListOf<Photo>()

    /**
     * Set on the first toggle and never cleared, so toggling one photo twice and backing out still
     * reports true.
     */
    private var isSelectChange = false

    init {
        photos.addAll(handedOver)
    }

    override fun dispatchAction(action: PhotoPreviewAction) {
        when (action) {
            PhotoPreviewAction.BackAction -> {
                handedOver.clear()
                // Emits whether this instance toggled any photo. Because handedOver was just
                // cleared, a new instance starts empty unless replaceSelection runs again.
                innerPickerChangedFlow.value = isSelectChange
                RootNavigator.onBackPressed()
            }
            is PhotoPreviewAction.TogglePhotoAction -> {
                isSelectChange = true
                action.photo.checkedState.value = !action.photo.checkedState.value
                // The entry keyed by the photo's file path flips on each toggle, and a missing
                // entry counts as false, so the first toggle stores true.
                selectResult[action.photo.file.path ?: ""] = !(selectResult[action.photo.file.path ?: ""]
                    ?: false)
            }
        }

    }

}
