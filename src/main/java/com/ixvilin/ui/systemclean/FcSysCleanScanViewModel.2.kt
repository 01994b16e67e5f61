package com.ixvilin.ui.systemclean

import android.os.Handler
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.junk.CleanCategory
import scanner.FileScanner
import permission.PermissionStatus
import permission.permissionStatus
import junktype.JunkTypeInfo
import junktype.ScanState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.prefs.LocalNotifyPrefs

//此类 整合了系统清理的 观察集合、扫描完成的弹框、获取扫描结果的数据、变量列表资源、数据集合方法、执行扫描方法、低内存检测方法

class FcSysCleanScanViewModel : ViewModel() {
    val resultListMap = mutableStateMapOf<CleanCategory, List<Any>>()
    val currentScanItemState = mutableStateOf<String?>("")
    val showBackInterruptDialog = mutableStateOf(false)

    val junkTypeList = mutableStateMapOf(
        CleanCategory.SystemJunk to JunkTypeInfo(CleanCategory.SystemJunk),
        CleanCategory.AdSpam to JunkTypeInfo(CleanCategory.AdSpam),
        CleanCategory.ApkFileJunk to JunkTypeInfo(CleanCategory.ApkFileJunk),
        CleanCategory.AppBoost to JunkTypeInfo(CleanCategory.AppBoost),
        CleanCategory.AppCache to JunkTypeInfo(CleanCategory.AppCache),
        CleanCategory.UninstallLeftOvers to JunkTypeInfo(CleanCategory.UninstallLeftOvers)
    )

    fun getCategoryResults(category: CleanCategory): List<Any> {
        // A category with no stored results yields an empty list.
        return resultListMap[category] ?: emptyList()
    }

    fun getJunkTypeInfo(category: CleanCategory): JunkTypeInfo? {
        return junkTypeList[category]
    }

    fun routeToNoJunkResultPage() {
    }

    // Runs every category scan, then finishes up on the main thread
    suspend fun startAllScan() {
        val allScanScope = CoroutineScope(Dispatchers.IO)
        // joinAll waits for all six category scans before the main-thread wrap-up, so the scan
        // time is recorded only after every scan ends.
        listOf(
            allScanScope.launch { startScan(CleanCategory.AppCache) },
            allScanScope.launch { startScan(CleanCategory.UninstallLeftOvers) },
            allScanScope.launch { startScan(CleanCategory.AppBoost) },
            allScanScope.launch { startScan(CleanCategory.SystemJunk) },
            allScanScope.launch { startScan(CleanCategory.AdSpam) },
            allScanScope.launch { startScan(CleanCategory.ApkFileJunk) }
        ).joinAll()
        withContext(Dispatchers.Main) {
            permissionStatus.update(PermissionStatus.Idle)
            showBackInterruptDialog.value = false
            LocalNotifyPrefs.lastSystemScanTime = System.currentTimeMillis()
            // No category found anything
            if (resultListMap.values.firstOrNull { it.isNotEmpty() } == null) {
                routeToNoJunkResultPage()
            }
        }
    }

    suspend fun startScan(category: CleanCategory) {
        val normalScanScope = CoroutineScope(Dispatchers.IO)

        when (category) {
            CleanCategory.SystemJunk -> {
                //扫描系统冗余文件
                withContext(Dispatchers.Main) {
                    // The !! relies on every category being seeded in junkTypeList when the map is
                    // built.
                    junkTypeList[CleanCategory.SystemJunk] =
                        junkTypeList[CleanCategory.SystemJunk]!!.copy(state = ScanState.calculating)
                }
                var junkFiles: List<String> = emptyList()
                // The scan runs on IO; join() makes sure junkFiles is assigned before it is stored
                // below.
                normalScanScope.launch {
                    junkFiles = fileScanner.scan {
                        updateScanItemState(this, it)
                    }
                }.join()
                resultListMap[category] = junkFiles
                junkTypeList[category] =
                    junkTypeList[category]!!.copy(state = ScanState.calculated)
            }

            CleanCategory.AdSpam -> {
                //广告乱码扫描
            }

            CleanCategory.ApkFileJunk -> {
                //安装剩余文件扫描
            }

            CleanCategory.AppBoost -> {
                //小助手扫描
            }

            CleanCategory.AppCache -> {
                //缓存扫描
            }

            CleanCategory.UninstallLeftOvers -> {
                //残留扫描
            }

            else -> {}
        }
    }

    fun updateScanItemState(scope: CoroutineScope, newItem: String?) {
        // Launches on Main so the no-argument Handler binds to the main looper; each reported item
        // then shows 300 ms later, in the order reported.
        scope.launch(Dispatchers.Main) {
            Handler().postDelayed(
                {
                    currentScanItemState.value = newItem
                }, 300
            )
        }
    }

    fun getResultMap(): Map<CleanCategory, List<Any>> {
        return resultListMap
    }

    fun getAllJunkSize(): Long {
        var size: Long = 0
        resultListMap.forEach {
            // Categories in skipTypeList are left out of the total.
            if (it.key !in skipTypeList) {
                size += getJunkSize(it.key)
            }
        }
        return size
    }

    fun getJunkSize(category: CleanCategory): Long {
        // Unknown element types and null sizes add 0, and a missing category gives 0; for example
        // ApkBean sizes 10 and null sum to 10.
        return resultListMap[category]?.sumOf {
            when (it) {
                is ApkInfo -> it.size
                is ApkBean -> (it.size?.toLong() ?: 0L)
                is RelationalAPPinfo -> it.getJunkFileSize()
                is AdBanner -> (it.size?.toLong() ?: 0L)
                is CacheInfoEx -> it.getCacheSize()
                else -> 0
            }
        } ?: 0
    }

    fun hasDryMemory(scope: CoroutineScope) {
    }

    companion object {
        /**
         * Shared by every instance of this view model.
         */
        val fileScanner = FileScanner()
    }
}
