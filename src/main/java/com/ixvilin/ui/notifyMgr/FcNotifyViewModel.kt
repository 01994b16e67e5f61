/*
 * Mirrors NotifyStore.items into notifyItems, a Compose state list of rows, and reuses each
 * existing row object while its key is still present. Swipes and taps remove entries from the
 * store, and the collector then drops the matching rows. Clean-all runs on viewModelScope, with
 * isLoading set around an IO clear of the store. A permission result rereads the permission. When
 * it is granted, the listener service collects the active notifications, with isScanning set
 * around that work. viewState can only be written here, and every change replaces it with a copy.
 */
package com.ixvilin.ui.notifyMgr

import android.app.PendingIntent
import android.content.Intent
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.AppContext
import com.ixvilin.R
import com.ixvilin.main.FcBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notify.AppNotifyInfo
import notify.NotifyListenerService
import notify.NotifyStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** One row of the notification cleaner: a collected notification and the swipe state of its row. */
@OptIn(ExperimentalMaterialApi::class)
class NotifyListItem(val info: AppNotifyInfo) {
    /**
     * Each row owns its swipe state. Reusing the row object keeps the swipe position, and a new
     * row starts undismissed.
     */
    val dismissState = DismissState(DismissValue.Default)
}

/**
 * isScanning defaults to true, so the page shows its scanning state until the collector's first
 * emission clears it.
 */
data class NotifyViewState(
    /** Whether the user let the app read notifications. */
    val hasPermission: Boolean,
    /** While the list is being read. */
    val isScanning: Boolean = true,
    /** While "clean all" runs. */
    val isLoading: Boolean = false,
    val showPermissionDialog: Boolean = false,
)

sealed class FcNotifyAction {
    /** The row was swiped away. */
    data class Remove(val item: NotifyListItem) : FcNotifyAction()

    /** The row was tapped: the notification's own action runs. */
    data class Open(val item: NotifyListItem) : FcNotifyAction()

    /** The bottom button: every collected notification goes. */
    object CleanAll : FcNotifyAction()

    /** Back from the system's notification access screen. */
    object PermissionResult : FcNotifyAction()

    /**
     * Only hides the dialog. Unlike PermissionResult, it does not recheck the permission.
     */
    object PermissionDialogDismiss : FcNotifyAction()

    /** The "turn on" button of the page without permission: the permission dialog opens. */
    object PermissionDialogShow : FcNotifyAction()
}

/** The notification cleaner (route notify): the notifications [NotifyStore] collected. */
class FcNotifyViewModel : FcBaseViewModel<FcNotifyAction>() {

    /**
     * The permission is read once, when the model is created. Later grants are picked up only
     * through PermissionResult.
     */
    var viewState by mutableStateOf(NotifyViewState(hasPermission = NotifyStore.hasPermission()))
        private set

    /**
     * Rows are kept in the store's order. The list is replaced as a whole, never edited in place.
     */
    val notifyItems = mutableStateListOf<NotifyListItem>()

    init {
        // Dispatched (not immediate), so a removal asked for while the list is composed lands after.
        viewModelScope.launch(Dispatchers.Main) {
            NotifyStore.items.collect { list ->
                val rows = notifyItems.associateBy { it.info.key }
                val next = list.map { rows[it.key] ?: NotifyListItem(it) }
                // NotifyListItem is not a data class, so this compares row identity. The list is
                // rebuilt only when a row was added, dropped or moved.
                if (next != notifyItems.toList()) {
                    notifyItems.clear()
                    notifyItems.addAll(next)
                }
                // Any emission clears the flag, including one that arrives during the rescan
                // started by PermissionResult.
                if (viewState.isScanning) viewState = viewState.copy(isScanning = false)
            }
        }
    }

    override fun dispatchAction(action: FcNotifyAction) {
        when (action) {
            is FcNotifyAction.Remove -> NotifyStore.remove(action.item.info.key)
            is FcNotifyAction.Open -> open(action.item.info)
            // Clean-all runs in a coroutine, so this call returns at once while the IO clear
            // happens.
            FcNotifyAction.CleanAll -> viewModelScope.launch { dispatchSuspendAction(action) }
            FcNotifyAction.PermissionResult -> {
                // The dialog closes whether or not permission was granted. Scanning starts only
                // when it was.
                val granted = NotifyStore.hasPermission()
                viewState = viewState.copy(hasPermission = granted, showPermissionDialog = false)
                if (granted) {
                    viewState = viewState.copy(isScanning = true)
                    viewModelScope.launch {
                        // If no service instance exists, nothing is collected, and isScanning
                        // still returns to false afterwards.
                        withContext(Dispatchers.IO) { NotifyListenerService.instance?.collectActive() }
                        viewState = viewState.copy(isScanning = false)
                    }
                }
            }
            FcNotifyAction.PermissionDialogDismiss -> viewState = viewState.copy(showPermissionDialog = false)
            FcNotifyAction.PermissionDialogShow -> viewState = viewState.copy(showPermissionDialog = true)
        }
    }

    override suspend fun dispatchSuspendAction(action: FcNotifyAction) {
        // Any other action is handed back to dispatchAction and handled synchronously.
        if (action != FcNotifyAction.CleanAll) return dispatchAction(action)
        viewState = viewState.copy(isLoading = true)
        withContext(Dispatchers.IO) { NotifyStore.clear() }
        viewState = viewState.copy(isLoading = false)
    }

    /** Runs the notification's own tap action, or opens its app when that is gone, and drops it. */
    private fun open(info: AppNotifyInfo) {
        val context = AppContext.context
        // A missing content intent and a cancelled PendingIntent both count as not sent.
        val sent = NotifyStore.contentIntent(info.key)?.let {
            try {
                it.send()
                true
            } catch (e: PendingIntent.CanceledException) {
                false
            }
        } ?: false
        // Fallback: the package's launch intent, if it has one. NEW_TASK is added because the
        // context here is the application context, not an activity.
        if (!sent) {
            context.packageManager.getLaunchIntentForPackage(info.packageName)?.let {
                context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // The entry is removed whether or not anything was opened.
        NotifyStore.remove(info.key)
    }

    /** "Just now", "n min ago", the time of day today, else the date and time. */
    fun getTimeStr(time: Long): String {
        val context = AppContext.context
        val now = System.currentTimeMillis()
        // Minutes are floored. A time 59.9 minutes ago gives 59 and the "min ago" text. A future
        // time gives a negative value and "just now".
        val minutes = (now - time) / 60_000
        if (minutes < 1) return context.getString(R.string.notify_just_now)
        if (minutes < 60) return context.getString(R.string.notify_mins_ago, minutes.toInt())
        val today = Calendar.getInstance().apply { timeInMillis = now }
        val then = Calendar.getInstance().apply { timeInMillis = time }
        // Compares year and day of year in the default time zone. Because of the checks above,
        // 23:50 seen at 00:30 the next day still reads as 40 minutes ago.
        val sameDay = today.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
        // Only reached for times at least 60 minutes old. For example, a time from an earlier day
        // shows as "MM-dd HH:mm".
        return SimpleDateFormat(if (sameDay) "HH:mm" else "MM-dd HH:mm", Locale.getDefault()).format(time)
    }

    /**
     * Lives on the companion, so every instance shares one value, and this class never resets it.
     */
    companion object {
        /** Where the page was opened from, for the page's events. */
        var from: String = ""
    }
}
