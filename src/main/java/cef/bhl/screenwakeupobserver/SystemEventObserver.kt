/*
 * Turns the screen on, screen off and user-present broadcasts into a flow of SystemEvent values.
 * Each collection registers its own receiver for the three actions and unregisters it when the
 * collector stops. Broadcasts sent while nothing collects are lost.
 */
package cef.bhl.screenwakeupobserver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Screen and unlock events of the device. */
enum class SystemEvent { ScreenOn, ScreenOff, UserPresent }

/** Delivers the device's screen on/off and unlock broadcasts as a flow. */
object SystemEventObserver {

    /** The receiver is registered while the flow is collected. */
    fun eventFlow(): Flow<SystemEvent> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Actions outside these three send nothing; trySend drops an event when the flow's
                // buffer is full instead of blocking the receiver.
                when (intent.action) {
                    Intent.ACTION_SCREEN_ON -> trySend(SystemEvent.ScreenOn)
                    Intent.ACTION_SCREEN_OFF -> trySend(SystemEvent.ScreenOff)
                    Intent.ACTION_USER_PRESENT -> trySend(SystemEvent.UserPresent)
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        val context = AppContext.context
        // No current state is sent; the first value is the next broadcast.
        context.registerReceiver(receiver, filter)
        awaitClose { context.unregisterReceiver(receiver) }
    }
}
