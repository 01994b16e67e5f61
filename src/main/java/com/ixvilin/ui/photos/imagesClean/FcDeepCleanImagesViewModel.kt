/*
 * Drives an image cleanup screen that collects similar, duplicate and screenshot results. It
 * either reads results already stored by the cleaner or first runs the three scans through a
 * DeepCleanViewModel, then reads the stored results. scanIfNeed is passed to ResultAdController as
 * its show condition, and the Scan action launches startAnalyze. Compose-observed viewState holds
 * the loading flag, the scan progress and the three lists. The canListenerPageResume flag keeps
 * LoadImages from re-reading results before the first successful scan. If all three lists come
 * back empty, the screen is replaced by the clear-result page.
 */
package com.ixvilin.ui.photos.imagesClean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.ixvilin.main.FcAbsAnalyzeViewModel
import com.ixvilin.main.ResultAdController
import com.ixvilin.ui.deepClean.DeepCleanViewModel
import com.ixvilin.ui.photos.FcPhotosViewModel
import com.ixvilin.ui.root.PageRoute
import com.ixvilin.ui.root.RootNavigator
import ads.AdPlacement
import analytics.EventRecord
import analytics.EventTracker
import cleanup.CleanReporter
import cleandata.ScanResultMapper
import adconfig.AdShowTime
import permission.PermissionChecker
import common.ScanSources
import common.ScanTracker
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When queryDatabase is true, stored results are read directly and the loading overlay starts
 * hidden; when false, a full media scan runs first.
 */
class FcDeepCleanImagesViewModel(
    private val queryDatabase: Boolean
) : FcAbsAnalyzeViewModel<ImagesCleanAction>() {

    /**
     * Set only after scanIfNeed passes the permission check and finishes loading, so LoadImages
     * does nothing before then.
     */
    private var canListenerPageResume = false
    /**
     * showLoading starts as !queryDatabase, so the overlay appears only on the scanning path.
     */
    var viewState by mutableStateOf(
        DeepImagesViewState(
            showLoading = !queryDatabase
        )
    )

    /**
     * Used only for its three scan methods in scanMedia; autoAnalyze is false.
     */
    private val deepCleanViewModel = DeepCleanViewModel(autoAnalyze = false)

    init {
        EventTracker.track(
            EventRecord.Category.CleanImages,
            "act" to "scan"
        )
        ScanTracker.track(ScanSources.Origin.ImagesClean)
    }

    /**
     * Returns false without touching state when permission is missing; the boolean serves as
     * ResultAdController's show condition.
     */
    private suspend fun scanIfNeed(): Boolean {
        if (!hasPermission()) {
            return false
        }
        if (queryDatabase) {
            queryDatabase()
        } else {
            scanMedia()
        }
        canListenerPageResume = true
        return true
    }

    /**
     * Builds a new controller on every access, and the ad timing depends on the path: result page
     * only when reading stored data, analyze finish plus result page when scanning.
     */
    override val analyzer: ResultAdController get() {
        return ResultAdController(
            placementId = AdPlacement.SimilarPicInterstitial.get(),
            showAdTime = if (queryDatabase) {
                AdShowTime.OnResultPage
            } else {
                AdShowTime.AnalyzeFinishAndResultPage
            },
            showCondition = ::scanIfNeed
        )
    }

    override fun dispatchAction(action: ImagesCleanAction) {
        when (action) {
            ImagesCleanAction.OpenDuplicatePhotos -> {
                FcPhotosViewModel.reportEntry("deep_clean")
                // Navigation happens only when the list has items, but the click event is tracked
                // either way.
                if (viewState.duplicatePhoto.isNotEmpty()) {
                    RootNavigator.navigate(PageRoute.Photos, reportName = "DuplicatePhoto")
                }
                EventTracker.track(
                    EventRecord.Category.CleanImages,
                    "act" to "image_duplicate"
                )
            }

            ImagesCleanAction.OpenScreenshots -> {
                if (viewState.screenShot.isNotEmpty()) {
                    RootNavigator.navigate(PageRoute.ScreenShot)
                }
                EventTracker.track(
                    EventRecord.Category.CleanImages,
                    "act" to "image_screenshot"
                )
            }

            ImagesCleanAction.OpenSimilarPhotos -> {
                FcPhotosViewModel.reportEntry("deep_clean")
                if (viewState.similarPhoto.isNotEmpty()) {
                    RootNavigator.navigate(PageRoute.Photos, reportName = "SimilarPhoto")
                }
                EventTracker.track(
                    EventRecord.Category.CleanImages,
                    "act" to "image_similar"
                )
            }

            ImagesCleanAction.LoadImages -> {
                // Ignores resume reloads until a scan has completed once.
                if (canListenerPageResume) {
                    viewModelScope.launch {
                        queryDatabase()
                    }
                }
            }

            ImagesCleanAction.Scan -> {
                viewModelScope.launch {
                    startAnalyze()
                }
            }
        }
    }

    private suspend fun queryDatabase(force: Boolean = false) {
        withContext(Dispatchers.IO) {
            // The three categories are read one after another on the IO dispatcher, and the state
            // is updated only on Main after all three are read.
            val similarPhoto = ScanResultMapper.toPhotoItems(
                CleanReporter.itemsOf("SimilarPhoto")
            )
            val duplicatePhoto = ScanResultMapper.toPhotoItems(
                CleanReporter.itemsOf("DuplicatePhoto")
            )
            val screenshots = ScanResultMapper.toScreenshotItems(
                CleanReporter.itemsOf("Screenshots")
            )
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(
                    similarPhoto = similarPhoto,
                    duplicatePhoto = duplicatePhoto,
                    screenShot = screenshots
                )
                // No items in any category counts as nothing found: the screen logs not_scanned
                // and navigates to ClearResult with clearStack, passing JSON with isCompleted
                // false and clearSize 0 as the report name.
                if (screenshots.isEmpty() && duplicatePhoto.isEmpty() && similarPhoto.isEmpty()) {
                    EventTracker.track(
                        EventRecord.Category.CleanImages,
                        "act" to "not_scanned"
                    )
                    val report = JsonUtil.toJson(
                        mapOf(
                            "isCompleted" to false,
                            "clearSize" to 0,
                            "from" to "clean_images_result"
                        )
                    )
                    RootNavigator.navigate(
                        PageRoute.ClearResult,
                        reportName = report,
                        clearStack = true
                    )
                } else {
                    // Counts are sent as strings; for example, 3 similar photos are logged as "3".
                    EventTracker.track(
                        EventRecord.Category.CleanImages,
                        "act" to "scanned",
                        "image_similar" to "${similarPhoto.size}",
                        "image_duplicate" to "${duplicatePhoto.size}",
                        "image_screenshot" to "${screenshots.size}"
                    )
                }
            }
        }
    }

    private suspend fun scanMedia() {
        withContext(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // Progress is set before each phase: 10 before duplicates, 30 before screenshots,
                // 90 before similar photos, 95 before reading results and 100 at the end.
                viewState = viewState.copy(progress = 10)
            }
            deepCleanViewModel.scanDuplicatePhoto()
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(progress = 30)
            }
            deepCleanViewModel.scanScreenshots()
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(progress = 90)
            }
            deepCleanViewModel.scanSimilarPhoto()
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(progress = 95)
            }
            queryDatabase(true)
            withContext(Dispatchers.Main) {
                viewState = viewState.copy(progress = 100)
                // The 150 ms pause lets 100 render before the overlay is hidden.
                delay(150)
                viewState = viewState.copy(showLoading = false)
            }
        }
    }
    
    // Animation duration in milliseconds for reaching the given scan progress.
    fun getAnimateTime(progress: Int): Int {
        // Each value is the time to animate up to that step; for example, reaching 95 takes 10000
        // ms, covering the similar-photo scan, while any unlisted value takes 1000 ms.
        return when (progress) {
            10 -> 1_000
            30 -> 1_000
            90 -> 5_000
            95 -> 10_000
            100 -> 100
            else -> 1_000
        }
    }

    /**
     * Checked at the start of every scanIfNeed call.
     */
    fun hasPermission() = PermissionChecker.check()
}
