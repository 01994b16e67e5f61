/*
 * Records the outcome of a scan and leaves the scan page, using the wrapped FcScanViewModel's type
 * and result maps plus its companion values action, pageFrom and scanUsedTime. When notScanned is
 * true, it logs a not_scanned event and opens ClearResult with a JSON argument. Otherwise it
 * caches the result map in ScanDataCache under a string key and opens the type's detail page with
 * that key.
 */
package com.ixvilin.ui.scan

import actions.ScanEventRecorder
import actions.ScanEvent
import app.AppContext
import com.ixvilin.R
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import prefs.ScanPrefs
import json.JsonUtil
import kotlinx.coroutines.CoroutineScope
import notification.prefs.LocalNotifyPrefs
import analytics.EventTracker

internal class ScanReportLambda(private val model: FcScanViewModel, private val notScanned: Boolean) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When canRoute is false nothing is recorded and no navigation happens.
        if (model.canRoute) {
            // Only System, BigFile and EmptyFolder report a ScanEvent and set a notification pref;
            // Duplicate and all other types fall through here.
            when (model.type) {
                ScanType.System -> {
                    ScanEventRecorder.report(ScanEvent.SystemScan)
                    // Stored as epoch milliseconds taken at the moment this runs.
                    LocalNotifyPrefs.lastCleanTime = System.currentTimeMillis()
                }

                ScanType.BigFile -> {
                    ScanEventRecorder.report(ScanEvent.BigFileScan)
                    LocalNotifyPrefs.hasCleanBigFile = true
                }

                ScanType.EmptyFolder -> {
                    ScanEventRecorder.report(ScanEvent.EmptyFolderScan)
                    LocalNotifyPrefs.hasCleanEmptyFolder = true
                }

                else -> {
                }
            }
            if (notScanned) {
                val displayContent: String?

                val category = model.type.toDisplayCategory()
                // This holds the list or null, and the size is sent as text, so a missing AppCache
                // entry is sent as "null".
                val hasAppCache =
                    model.appResultMap["AppCache"]
                // Only the first UninstallLeftOvers entry's name is read. The flag is "true" only
                // when that name equals "fake", and "false" when the list is missing or empty or
                // the name is null.
                val fake =
                    model.appResultMap["UninstallLeftOvers"]?.firstOrNull()?.name

                EventTracker.track(
                    category,
                    "act" to "not_scanned",
                    "from" to FcScanViewModel.pageFrom,
                    "hasAppCache" to hasAppCache?.size.toString(),
                    "fake" to (fake?.equals("fake") ?: false).toString()
                )

                // Only EmptyFolder and Duplicate get a message; for other types no content key is
                // added below.
                displayContent = when (model.type) {
                    ScanType.EmptyFolder -> AppContext.getContext().getString(
                        R.string.empty_clear_content
                    )

                    ScanType.Duplicate -> AppContext.getContext().getString(R.string.dup_clear_content)

                    else -> null

                }
                // The arguments describe an uncompleted clean with a clearSize of 0, and from
                // carries the action's name rather than pageFrom.
                val param = mutableMapOf<String, Any?>(
                    "isCompleted" to false,
                    "clearSize" to 0L,
                    "from" to FcScanViewModel.action.name,
                )
                displayContent?.let {
                    param["content"] = displayContent
                }
                // For example, a Duplicate scan serialises the keys isCompleted, clearSize, from
                // and content.
                val json = JsonUtil.toJson(param)
                RootNavigator.doNavigate(
                    route = PageRoute.ClearResult,
                    arg = json,
                    popCurrent = true
                )
            } else {

                // Duplicate caches resultDuplicateMap and every other type caches resultListMap;
                // only Duplicate and EmptyFolder send a scanned event.
                val scanResult = when (model.type) {
                    ScanType.Duplicate -> {
                        // Counts entries across all duplicate groups; for example, groups of 3 and
                        // 2 give a num of 5.
                        val size =
                            model.resultDuplicateMap.values.sumOf { it.size }
                        val category = model.type.toDisplayCategory()
                        EventTracker.track(
                            category,
                            "act" to "scanned",
                            "from" to FcScanViewModel.pageFrom,
                            "num" to size.toString(),
                            "scan_time" to FcScanViewModel.scanUsedTime,
                            "first_scan" to ScanPrefs().isFirstDuplicateScan
                                .toString()
                        )
                        // Set to false only after the event is sent, so first_scan carries the
                        // value from before this scan.
                        ScanPrefs().isFirstDuplicateScan = false
                        model.resultDuplicateMap
                    }

                    ScanType.EmptyFolder -> {
                        // A missing EmptyFolderJunk list makes num "null".
                        val list =
                            model.resultListMap["EmptyFolderJunk"]

                        val category = model.type.toDisplayCategory()
                        EventTracker.track(
                            category,
                            "act" to "scanned",
                            "from" to FcScanViewModel.pageFrom,
                            "num" to list?.size.toString(),
                            "scan_time" to FcScanViewModel.scanUsedTime,
                            "first_scan" to ScanPrefs().isFirstEmptyFolderScan
                                .toString()
                        )
                        // Written after tracking, for the same reason as the duplicate flag.
                        ScanPrefs().isFirstEmptyFolderScan = false
                        model.resultListMap
                    }

                    else -> {
                        //不报
                        model.resultListMap
                    }
                }

                // The same string is passed to ScanDataCache.store and to the navigation as its
                // argument.
                val key = scanResult.hashCode().toString()

                ScanDataCache.store(key, scanResult, model.type)

                // App results are cached separately from the type's result map, and only in this
                // branch.
                ScanDataCache.setGarbageItems(model.appResultMap)

                // BigFile, EmptyFolder and Duplicate have their own pages; every other type goes
                // to JunkDetail.
                val route = when (model.type) {
                    ScanType.BigFile -> PageRoute.BigFilePage
                    ScanType.EmptyFolder -> PageRoute.EmptyFolderPage
                    ScanType.Duplicate -> PageRoute.DuplicateJunkDetail
                    else -> PageRoute.JunkDetail
                }

                RootNavigator.doNavigate(route, arg = key, popCurrent = true)
            }
        }
    }
}
