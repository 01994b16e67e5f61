/*
 * Turns the battery broadcast into a flow of charging status. Each collection registers its own
 * receiver and sends the sticky intent's status first. It then forwards every later broadcast and
 * unregisters when the collector stops.
 */
package batterystate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.content.ContextCompat
import app.AppContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Follows the battery through ACTION_BATTERY_CHANGED. */
object BatteryInfoSource {

    /** What the battery is doing: [isCharging] while plugged in and charging or full. */
    data class BatteryStatus(val isCharging: Boolean)

    /**
     * The current status at once (from the sticky broadcast), then one for each broadcast (a change
     * of level, temperature or charging), until the collector stops.
     */
    fun flow(): Flow<BatteryStatus> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // trySend never suspends, which onReceive cannot do; when the flow's buffer is
                // full, the status is dropped.
                trySend(statusOf(intent))
            }
        }
        val context = AppContext.context
        val sticky = ContextCompat.registerReceiver(
            context, receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        /**
         * Null when no sticky battery broadcast exists yet; the flow then starts with the first
         * live broadcast.
         */
        sticky?.let { trySend(statusOf(it)) }
        awaitClose { context.unregisterReceiver(receiver) }
    }

    private fun statusOf(intent: Intent): BatteryStatus {
        // A missing status extra reads as BATTERY_STATUS_UNKNOWN. Only CHARGING and FULL give
        // isCharging true, so DISCHARGING and NOT_CHARGING give false.
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        return BatteryStatus(
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        )
    }
}
