/*
 * Reports per-package usage and storage figures on Android: whether any usage records exist for
 * the last two minutes, when a package was last used, and its cache, code and data byte counts.
 * Last-used times come from a yearly usage query kept in a shared list that is reused for 30
 * seconds. On API 26 and up, storage sizes come from StorageStatsManager; below that they come
 * from the getPackageSizeInfo call reached through reflection. getInstallApkSizePatch picks the
 * path and turns its callback into a suspend result, and getInstallApkSize bounds that with a
 * timeout and sums the three figures.
 */
package cef.bhl.apps

import app.AppContext
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageStats
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.lang.reflect.Method
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AppUtil {

    /** The object itself, for callers that write `AppUtil.instance`. */
    val instance: AppUtil
        get() = this

    /**
     * Holds the records of the last yearly query; only getLastUsedTime clears and refills it.
     */
    val usageStatsCache = mutableListOf<UsageStats>()
    /**
     * Starts at load time, but the isEmpty check still forces a query on the first lookup.
     */
    var lastUsageQueryTime = System.currentTimeMillis()

    fun hasRecentUsage(): Boolean {
        var manager: UsageStatsManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            manager =
                AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }
        // Below API 22 no manager is fetched, so the result is false.
        if (manager == null) return false

        val currentTime = System.currentTimeMillis()
        // 查询最近 2 分钟的数据
        val lists: List<UsageStats>? = manager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            currentTime - 2 * 60 * 1000,
            currentTime
        )
        // Any record in the window counts, whatever package it belongs to.
        if (lists != null && lists.size > 0) {
            return true
        }
        return false
    }

    /**
     * The sizes arrive later through the observer; if the lookup or the call throws, the callback
     * instead gets three zeros right away.
     */
    fun fetchPackageSize(
        context: Context,
        packageName: String,
        callback: (Long, Long, Long) -> Unit
    ) {
        val packageManager = context.packageManager
        try {
            // Hidden API, reached through reflection
            val getPackageSizeInfo: Method = packageManager.javaClass.getMethod(
                "getPackageSizeInfo",
                String::class.java,
                IPackageStatsObserver::class.java
            )
            val observer = MyPackageStatsObserver(callback)
            getPackageSizeInfo.isAccessible = true
            getPackageSizeInfo.invoke(packageManager, packageName, observer)
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.invoke(0, 0, 0)
        }
    }

    class MyPackageStatsObserver(private val callback: (Long, Long, Long) -> Unit) :
        IPackageStatsObserver.Stub() {

        override fun onGetStatsCompleted(
            pStats: PackageStats,
            succeeded: Boolean
        ) {
            // Only the external cache is reported as cache, and data adds internal and external
            // data; the succeeded flag is not checked.
            val cacheSize = pStats.externalCacheSize
            val codeSize = pStats.codeSize
            val dataSize = pStats.dataSize + pStats.externalDataSize
            callback.invoke(cacheSize, codeSize, dataSize)
        }
    }

    fun getLastUsedTime(packageName: String?): Long {
        // A null or empty name returns -1 without touching the cache.
        if (packageName.isNullOrEmpty()) return -1L
        var lastUsageTime = -1L
        var manager: UsageStatsManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Requery when the cache is empty or 30 s old: a query at 0 s is reused at 20 s and
            // repeated at 31 s. An empty query result leaves the cache empty, so the next call
            // queries again.
            if (usageStatsCache.isEmpty() || System.currentTimeMillis() - lastUsageQueryTime >= 30_000) {
                manager =
                    AppContext.context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val currentTime = System.currentTimeMillis()
                // 查询最近 1 年的数据
                val lists: List<UsageStats> = manager.queryUsageStats(
                    UsageStatsManager.INTERVAL_YEARLY,
                    currentTime - 365 * 24 * 60 * 60 * 1000L,
                    currentTime
                )
                usageStatsCache.clear()
                usageStatsCache.addAll(lists)
                lastUsageQueryTime = System.currentTimeMillis()
            }
            // The first matching record in cache order is used; no match gives -1.
            lastUsageTime = usageStatsCache.firstOrNull {
                it.packageName == packageName
            }?.lastTimeUsed ?: -1L
            // A zero last-used time is reported as the current time.
            if (lastUsageTime == 0L) {
                lastUsageTime = System.currentTimeMillis()
            }
        }
        // Below API 22 this stays -1.
        return lastUsageTime
    }

    @RequiresApi(Build.VERSION_CODES.O)
    suspend fun getAppStorage(
        context: Context, packageName: String, callback: (Long, Long, Long) -> Unit
    ) {
        val storageStatsManager =
            context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageManager =
            context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // Each volume replaces these figures rather than adding to them, so the last volume
        // processed decides the result.
        var temp = Triple(0L, 0L, 0L)
        for (icStorage in storageManager.storageVolumes) {
            val uuid = icStorage.uuid
            val uuidFromString: UUID
            uuidFromString = try {
                // An empty uuid, or one that fails to parse, falls back to the default volume.
                if (TextUtils.isEmpty(uuid)) {
                    StorageManager.UUID_DEFAULT
                } else {
                    UUID.fromString(uuid)
                }
            } catch (e: java.lang.Exception) {
                StorageManager.UUID_DEFAULT
            }
            var summary: StorageStats? = null
            // If a query throws, the callback gets the figures from earlier volumes, or zeros, and
            // no later volume is read.
            summary = try {
                storageStatsManager.queryStatsForPackage(
                    uuidFromString, packageName, Process.myUserHandle()
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                callback.invoke(temp.first, temp.second, temp.third)
                return
            }
            // On API 31 and up the cache comes from the stats; below that the reflected lookup
            // gets at most one second, and a timeout gives 0.
            val cacheSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                summary?.externalCacheBytes ?: 0L
            } else {
                withTimeoutOrNull(1_000) {
                    suspendCoroutine<Long> { con ->
                        fetchPackageSize(context, packageName) { cache, _, _ ->
                            con.resume(cache)
                        }
                    }
                } ?: 0L
            }
            val codeSize = summary?.appBytes ?: 0L
            val dataSize = summary?.dataBytes ?: 0L
            temp = Triple(cacheSize, codeSize, dataSize)
        }
        // With no volumes the callback gets three zeros.
        callback.invoke(temp.first, temp.second, temp.third)
        return
    }

    /**
     * 获取 Usage access 权限页面 Intent
     * @param withPackage 是否加上包名，当前包
     * @return Intent
     */
    fun getUsageAccessIntent(withPackage: Boolean = true): Intent {
        // With withPackage true, the intent's data names this app's package.
        return Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
            if (withPackage) {
                data = Uri.parse("package:${AppContext.context.packageName}")
            }
        }
    }

    /**
     * A timeout yields null and so 0; otherwise, for example, cache 10, code 200 and data 50 give
     * 260.
     */
    suspend fun getInstallApkSize(context: Context, packageName: String, timeoutMs: Long = 1_000): Long {
        val result = withTimeoutOrNull(timeoutMs) {
            getInstallApkSizePatch(context, packageName)
        }
        return (result?.first ?: 0L) + (result?.second ?: 0L) + (result?.third ?: 0L)
    }

    suspend fun getInstallApkSizePatch(context: Context, packageName: String): Triple<Long, Long, Long> {
        // getAppStorage is suspending, so it is launched on MainScope from inside this
        // non-suspending block; either path resumes once with its callback's triple.
        return suspendCoroutine {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MainScope().launch {
                    getAppStorage(context, packageName) { cache, code, data ->
                        it.resume(Triple(cache, code, data))
                    }
                }
            } else {
                fetchPackageSize(context, packageName) { cache, code, data ->
                    it.resume(Triple(cache, code, data))
                }
            }
        }
    }
}
