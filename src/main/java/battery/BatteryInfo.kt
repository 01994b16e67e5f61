/*
 * Takes a snapshot of the battery at construction: the sticky battery intent is fetched once and
 * every later read uses it, so one instance's values never change. fullCapacity combines
 * BatteryManager's charge counter with the percentage from that intent. designCapacity calls the
 * power profile through reflection.
 */
package battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * The battery as the system reports it when this object is made: the sticky
 * ACTION_BATTERY_CHANGED intent (level, scale, health, temperature), BatteryManager's charge
 * counter and the power profile's design capacity. Values the system does not give read as 0
 * (health: BATTERY_HEALTH_UNKNOWN).
 */
class BatteryInfo(private val context: Context) {

    /**
     * A null receiver only returns the current sticky intent and registers nothing. This must stay
     * the first property, because health, temperature and fullCapacity are initialized in
     * declaration order and read it.
     */
    private val intent: Intent? =
        context.applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** Raw charge level, out of [scale]. */
    fun level(): Int = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)?.coerceAtLeast(0) ?: 0

    /** The scale [level] is measured against (usually 100). */
    fun scale(): Int = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100)?.takeIf { it > 0 } ?: 100

    /** Charge in percent, 0 to 100. */
    fun batteryLevel(): Int = level() * 100 / scale()

    /** One of the BatteryManager.BATTERY_HEALTH_* codes. */
    val health: Int =
        intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            ?: BatteryManager.BATTERY_HEALTH_UNKNOWN

    /** Temperature in °C; the intent gives tenths of a degree. */
    val temperature: Float = (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f

    /** Capacity the battery was built with, in mAh, from the system's power profile. */
    val designCapacity: Int = readDesignCapacity()

    /**
     * Capacity the battery holds now when full, in mAh: the charge it holds (BatteryManager's
     * charge counter, µAh) scaled up from the current percentage.
     */
    val fullCapacity: Int = readFullCapacity()

    private fun readFullCapacity(): Int {
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return 0
        val chargeMicroAh = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
        val percent = batteryLevel()
        // A counter the device does not report, or a 0 % level, gives 0 instead of a division by
        // zero.
        if (chargeMicroAh <= 0 || percent <= 0) return 0
        // The counter becomes mAh as a Long before scaling: 2,400,000 µAh at 60 % gives 2400 × 100
        // / 60 = 4000 mAh.
        return (chargeMicroAh / 1000L * 100 / percent).toInt()
    }

    /**
     * Any failure, such as a missing class or method or a result that is not a Double, yields 0.
     */
    private fun readDesignCapacity(): Int = runCatching {
        // PowerProfile is hidden API; its "battery.capacity" entry is the design capacity.
        val profile = Class.forName("com.android.internal.os.PowerProfile")
            .getConstructor(Context::class.java)
            .newInstance(context)
        (profile.javaClass.getMethod("getBatteryCapacity").invoke(profile) as Double).toInt()
    }.getOrDefault(0)
}
