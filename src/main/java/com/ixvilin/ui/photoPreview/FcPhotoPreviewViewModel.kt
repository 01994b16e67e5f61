package com.ixvilin.ui.photoPreview

import F__Q.F_fL_2
import F__Q.F_fw_2
import F__Q.F_tj_2
import media.Photo
import androidx.compose.runtime.mutableStateListOf
import com.ixvilin.main.FcBaseViewModel
import com.ixvilin.ui.root.RootNavigator

class FcPhotoPreviewViewModel : FcBaseViewModel<PhotoPreviewAction>() {

    /**
     * Lives in the companion, so the selection outlives any one view model and is shared by all of
     * them.
     */
    companion object {

        private val innerPickerChangedFlow: F_fL_2<Boolean> = F_tj_2.F_fr(false)

        val pickerChangedFlow: F_fw_2<Boolean> = innerPickerChangedFlow

        /** 已选择的照片 */
        private val selectList = mutableListOf<Photo>()

        /**
         * Keyed by file path; true after an odd number of toggles. Photos without a path share one
         * entry.
         */
        private var selectResult = HashMap<String, Boolean>()

        /**
         * Call this before the view model is created, because init copies selectList only once.
         */
        fun replaceSelection(list: List<Photo>) {
            selectList.clear()
            selectResult.clear()
            innerPickerChangedFlow.F_fr(false)
            selectList.addAll(list)
        }

    }


    val groupSelected = mutableStateListOf<Photo>()

    private var isSelectChange = false

    init {
        groupSelected.addAll(selectList)
    }

    override fun dispatchAction(action: PhotoPreviewAction) {
        when (action) {
            PhotoPreviewAction.ClearSelectionAction -> {
                selectList.clear()
                // Reports whether any photo was toggled before going back.
                innerPickerChangedFlow.F_fr(isSelectChange)
                RootNavigator.onBackPressed()
            }
            is PhotoPreviewAction.TogglePhotoAction -> {
                isSelectChange = true
                action.photo.checkedState.value = !action.photo.checkedState.value
                selectResult[action.photo.file.path ?: ""] = !(selectResult[action.photo.file.path ?: ""]
                    ?: false)
            }
        }

    }

}
