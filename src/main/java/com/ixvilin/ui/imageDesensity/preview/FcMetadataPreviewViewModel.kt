/*
 * Photos pass through the companion, which is shared by every instance, and the result goes back
 * through a StateFlow.
 */
package com.ixvilin.ui.imageDesensity.preview

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.ixvilin.ui.root.RootNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import media.LocatedPhoto

/**
 * Pages through the photos with a location and checks or unchecks them. The photos are handed
 * over in the companion before the page opens; on leaving, [selectionFlow] tells whether a check
 * changed.
 */
class FcMetadataPreviewViewModel : ViewModel() {

    companion object {
        /**
         * setItems must run before the view model is created, because items copies this list only
         * at construction.
         */
        private val handedOver = mutableListOf<LocatedPhoto>()
        private val changed = MutableStateFlow(false)

        val selectionFlow: StateFlow<Boolean> = changed

        fun setItems(items: List<LocatedPhoto>) {
            handedOver.clear()
            handedOver.addAll(items)
            changed.value = false
        }
    }

    /**
     * The list is a new one, but it holds the same LocatedPhoto objects, so a check flipped here
     * is seen by the caller's photos too.
     */
    val items = mutableStateListOf<LocatedPhoto>().apply { addAll(handedOver) }

    private var toggled = false

    fun toggle(item: LocatedPhoto) {
        // Any toggle sets this, so toggling one photo twice still reports a change.
        toggled = true
        item.checked.value = !item.checked.value
    }

    fun back() {
        // The flag is published before navigating back, so the previous page can read it right
        // away.
        changed.value = toggled
        RootNavigator.onBackPressed()
    }
}
