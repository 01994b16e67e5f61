/*
 * Throttles ad requests per price tier ("high" or "middle", read from the ad's JSON content) by
 * counting failures in shared preferences and, after enough counted failures, blocking requests
 * until a stored end time. isRequestSkipped only checks that end time. recordRequest clears all
 * counters on success; on a failure that reaches the threshold it halves the threshold (not below
 * the minimum), opens a skip window and doubles the next window up to the maximum. Thresholds and
 * day counts come from the config store, with hard-coded defaults when the store or key is
 * missing.
 */
package ad.request

import ad.config.AdInfo
import app.AppContext
import app.api.ConfigFactory
import app.api.ConfigStore
import app.locator.ServiceLocator
import org.json.JSONObject
import prefs.Prefs
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object RequestHelper {
    private const val TAG = "RequestHelper"
    private const val SP_NAME = "ad_sp"

    // 价格标签
    private const val MIDDLE = "middle"
    private const val HIGH = "high"

    val configLazy = lazy<ConfigStore?> { ServiceLocator.getService(ConfigFactory::class.java).create("buss", "ad_request") }
    val config by configLazy

    val prefsLazy = lazy { Prefs.getSharedPreferences(AppContext.get(), SP_NAME) }
    val prefs by prefsLazy

    /**
     * 是否需要跳过请求
     */
    @JvmStatic
    fun isRequestSkipped(adInfo: AdInfo?): Boolean {
        // Ads without a recognised price label are never skipped.
        val price = parsePrice(adInfo?.content) ?: return false
        return getSkipLoadEndTime(price) > System.currentTimeMillis()
    }

    /**
     * 记录请求
     */
    @JvmStatic
    @JvmOverloads
    fun recordRequest(adInfo: AdInfo?, success: Boolean, checkCount: Int = 0) {
        val price = parsePrice(adInfo?.content) ?: return
        if (success) {
            Logger.debug(TAG, "recordRequest -> $price success")
            resetRequest(price)
            return
        }

        if (getSkipLoadEndTime(price) > System.currentTimeMillis()) {
            Logger.debug(TAG, "recordRequest -> $price already skip request ad")
            return
        }

        // A failure is counted only when checkCount equals the value chosen for the network, so
        // other attempts leave the counters untouched.
        if (!needRecord(adInfo?.network, checkCount)) {
            Logger.debug(TAG, "recordRequest -> not need to recode")
            return
        }

        var failCount = getFailCount(price) + 1
        var currentCheckCount = getCurrentCheckCount(price)
        Logger.debug(TAG, "recordRequest -> $price failCount:$failCount, checkCount:$currentCheckCount")
        // With defaults (threshold 8, first skip 1 day, min 4, max 20): the 8th counted failure
        // sets the threshold to max(4, 8/2)=4, skips for 1 day and stores 2 days. The next 4
        // failures skip for 2 days and store 4. Later windows grow to 8 and 16 days, then stay at
        // 20.
        if (failCount >= currentCheckCount) {
            val newCheckCount = getMinCheckCount(price)
            val updateCheckCount = maxOf(newCheckCount, currentCheckCount / 2)
            saveCurrentCheckCount(price, updateCheckCount)

            val currentSkipDay = getCurrentSkipDay(price)
            // Converting to Long before multiplying keeps the millisecond product from overflowing
            // Int.
            val skipTime = System.currentTimeMillis() + currentSkipDay.toLong() * 24 * 3600 * 1000
            saveSkipLoadEndTime(price, skipTime)

            saveCurrentSkipDay(price, minOf(getMaxSkipDay(price), currentSkipDay * 2))

            EventTracker.track("ad_request") {
                it["act"] = "skip"
                it["object"] = "fail:${failCount},skip:${currentSkipDay}"
            }

            // The counter restarts at zero after a window is scheduled, so the next round needs a
            // full new threshold of failures.
            failCount = 0
        }

        saveFailCount(price, failCount)
    }

    /**
     * 是否需要记录
     */
    fun needRecord(network: String?, requestCount: Int): Boolean {
        // An integer keyed by the network name gives the attempt number to count; -1 stands for a
        // null network, a missing store or an unset key.
        val firstCheckCount = if (network != null) config?.getInt(network, -1) ?: -1 else -1
        // Unconfigured admob counts the 3rd attempt and facebook the 1001st. For any other
        // unconfigured network, or a null network, -1 is compared with requestCount, so the
        // default checkCount of 0 never matches.
        if (firstCheckCount == -1 && network != null) {
            // 未配置时按平台使用默认值
            return when (network) {
                "admob" -> requestCount == 3
                "facebook" -> requestCount == 1001
                else -> firstCheckCount == requestCount
            }
        } else {
            return firstCheckCount == requestCount
        }
    }

    /**
     * 更新连续多少次失败后跳过
     */
    fun saveCurrentCheckCount(price: String, checkCount: Int) {
        Logger.debug(TAG, "recodeCurrentCheckCount -> $price count = $checkCount")
        prefs.edit().putInt("${price}_current_check_count", checkCount).apply()
    }

    /**
     * 更新跳过天数
     */
    fun saveCurrentSkipDay(price: String, skipDay: Int) {
        Logger.debug(TAG, "recodeCurrentSkipDay -> $price days = $skipDay")
        prefs.edit().putInt("${price}_current_skip_day", skipDay).apply()
    }

    /**
     * 更新跳过结束时间
     */
    fun saveSkipLoadEndTime(price: String, endTime: Long) {
        Logger.debug(TAG, "recodeSkipLoadEndTime -> $price time = ${formatTime(endTime)}")
        prefs.edit().putLong("${price}_skip_load_end", endTime).apply()
    }

    /**
     * 更新失败次数
     */
    fun saveFailCount(price: String, failCount: Int) {
        Logger.debug(TAG, "recordFailCount -> $price count = $failCount")
        prefs.edit().putInt("${price}_fail_count", failCount).apply()
    }

    /**
     * 重置请求记录
     */
    fun resetRequest(price: String) {
        // A reset event is tracked only when failures were pending. The skip window is then
        // cleared, and the threshold and skip length go back to their first-time values.
        val failCount = getFailCount(price)
        if (failCount > 0) {
            EventTracker.track("ad_request") {
                it["act"] = "reset"
                it["object"] = "${failCount}"
            }
        }
        saveFailCount(price, 0)
        saveSkipLoadEndTime(price, 0L)
        saveCurrentCheckCount(price, getFirstCheckCount(price))
        saveCurrentSkipDay(price, getFirstSkipDay(price))
    }

    fun getSkipLoadEndTime(price: String) = prefs.getLong("${price}_skip_load_end", 0L)

    /**
     * Before any save, this falls back to the configured first threshold.
     */
    fun getCurrentCheckCount(price: String) = prefs.getInt("${price}_current_check_count", getFirstCheckCount(price))

    fun getCurrentSkipDay(price: String) = prefs.getInt("${price}_current_skip_day", getFirstSkipDay(price))

    fun getFailCount(price: String) = prefs.getInt("${price}_fail_count", 0)

    /**
     * 第一次连续多少次失败后跳过
     * @param price 价格标签，默认8次
     */
    fun getFirstCheckCount(price: String) = config?.getInt("${price}_first_check_count", 8) ?: 8

    /**
     * 第一次跳过加载下一个广告的天数
     * @param price 价格标签，默认1天
     */
    fun getFirstSkipDay(price: String) = config?.getInt("${price}_first_skip_day", 1) ?: 1

    /**
     * 最长跳过加载下一个广告的天数
     * @param price 价格标签，默认20天
     */
    fun getMaxSkipDay(price: String) = config?.getInt("${price}_max_skip_day", 20) ?: 20


    /**
     * 最小连续多少次失败后跳过
     * @param price 价格标签，默认4次
     */
    fun getMinCheckCount(price: String) = config?.getInt("${price}_min_check_count", 4) ?: 4

    /**
     * 解析价格
     *
     * 只返回high、middle两类标签，其余返回null
     */
    fun parsePrice(content: String?): String? {
        // Only content starting with "{" is parsed. Malformed JSON is logged, and a missing key
        // yields an empty label, so both cases return null.
        val priceLabel = if (content != null && content.startsWith("{")) {
            try {
                JSONObject(content).optString("price")
            } catch (e: Exception) {
                Logger.error("JsonParser", "parseJson: " + e.localizedMessage)
                ""
            }
        } else {
            ""
        }
        return if (priceLabel == HIGH || priceLabel == MIDDLE) {
            priceLabel
        } else {
            null
        }
    }

    fun formatTime(timeMillis: Long): String {
        // Used only for debug logging, and a new formatter is built on each call.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        return df.format(calendar.getTime())
    }
}
