/*
 * Backs a notification-settings screen with a master switch saved through NotifySettings and a
 * per-app list whose selection is mirrored into NotifyStore. Construction starts a background load
 * that fills appItems and clears the loading flag. dispatchAction updates Compose state at once,
 * hands store work to coroutines, and logs each change to EventTracker.
 */
package com.ixvilin.ui.notifySetting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.ixvilin.main.FcBaseViewModel
import apps.AppItemRepository
import analytics.EventRecord
import analytics.EventTracker
import notify.NotifyStore
import settings.NotifySettings
import notification.NotifyCleanerNotification
import notify.NotifyItem
import model.NotifySettingViewState
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcNotifySettingViewModel : FcBaseViewModel<NotifySettingAction>() {
    /**
     * Begins with the saved master value and loading set to true until refreshList finishes.
     */
    var viewState: NotifySettingViewState by mutableStateOf(NotifySettingViewState(NotifySettings().load(), true))

    val appItems = mutableStateListOf<NotifyItem>()

    init {
        refreshList()
    }

    override fun dispatchAction(action: NotifySettingAction) {
        if(action == NotifySettingAction.ToggleMaster) {
            // The state flips first, so the save, the store update, the posting and the tracking
            // below all read the new value.
            viewState = viewState.copy(enabled = !viewState.enabled)
            NotifySettings().save(viewState.enabled)
            NotifyStore.updateNotifyListAsync(viewState.enabled)
            if(viewState.enabled) {
                viewModelScope.launch {
                    // A notification is posted only when switching on; a null from
                    // buildNotification is passed on as null.
                    NotifyStore.postNotification(NotifyCleanerNotification.buildNotification()?.build())
                }
            }
            EventTracker.track(EventRecord.NotifySetting, "act" to if(viewState.enabled) "on" else "off")
        }else if(action is NotifySettingAction.ToggleApp) {
            val item = action.item
            appItems.remove(item)
            // Removing and re-adding moves the toggled app to the end of the list.
            appItems.add(item.copy(selected = !item.selected))
            viewModelScope.launch(Dispatchers.IO) {
                // item still holds its value from before the toggle, so this branches on the old
                // selection.
                if(item.selected) {
                    NotifyStore.enableNotify(item.info.packageName)
                }else {
                    NotifyStore.disableNotify(item.info.packageName)
                }
            }
            // "app_on" is recorded when the new selection is true.
            EventTracker.track(EventRecord.NotifySetting, "act" to if(!item.selected) "app_on" else "app_off", "pkg_name" to item.info.packageName)
        }
    }

    private fun refreshList() {
        viewModelScope.launch(Dispatchers.IO) {
            val apps = AppItemRepository.loadApps(false, false)
            val notifyList = NotifyStore.loadNotifyPackages()
            // leave this app itself out of the list
            val items = apps.filter { it.packageName != AppContext.get().packageName }.map {
                // An app starts selected when its package is in the stored notify list.
                NotifyItem(notifyList.contains(it.packageName), it)
            }
            // Compose state is changed only on the main thread.
            withContext(Dispatchers.Main) {
                appItems.clear()
                this@FcNotifySettingViewModel.appItems.addAll(items)
                viewState = viewState.copy(loading = false)
            }
        }
    }
}
