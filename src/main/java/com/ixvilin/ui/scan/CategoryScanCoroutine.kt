package com.ixvilin.ui.scan

import app.junk.CleanCategory
import app.junk.FileSize
import apps.InstalledAppScanner
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import prefs.SettingPrefs

/**
 * Runs the scan for a single CleanCategory. Results are written directly into
 * FcScanViewModel's resultListMap / appResultMap / resultDuplicateMap.
 */
class CategoryScanCoroutine {

    /** Scans a single category, writing results directly into the view model maps. */
    suspend fun scanCategory(vm: FcScanViewModel, cat: CleanCategory) {
        coroutineScope {
            when (cat) {
                CleanCategory.SystemJunk -> {
                    // Combine size-based junk + known junk path scanning
                    var sizeItems: List<String> = emptyList()
                    var pathItems: List<String> = emptyList()
                    // Lazy jobs start only when awaitAll runs, and then both run at once. The vars
                    // are read only after awaitAll, so each has been assigned. If either scan
                    // throws, coroutineScope cancels the other and rethrows.
                    arrayListOf(
                        async(start = CoroutineStart.LAZY) { sizeItems = FcScanViewModel.fileScanner.scanEmptyFiles() },
                        async(start = CoroutineStart.LAZY) { pathItems = FcScanViewModel.fileScanner.scanJunkPaths() }
                    ).awaitAll()
                    // Size results come first, then path results. A path found by both scans
                    // appears twice.
                    val allJunk = sizeItems.toMutableList()
                    allJunk.addAll(pathItems)
                    vm.resultListMap[cat.name] = allJunk
                }
                CleanCategory.ApkFileJunk -> {
                    val items = FcScanViewModel.fileScanner.scanApkFiles()
                    vm.resultListMap[cat.name] = items
                }
                CleanCategory.BigFile -> {
                    // Minimum size comes from the configured big-file size option
                    val threshold = FileSize.values()[SettingPrefs().fileSizeIndex].minSize / 1024
                    val items = FcScanViewModel.fileScanner.scanBigFiles(threshold)
                    vm.resultListMap[cat.name] = items
                }
                CleanCategory.UninstallLeftOvers -> {
                    val result = InstalledAppScanner.scanLeftovers { /* progress is ignored here */ }
                    vm.appResultMap[cat.name] = result
                }
                CleanCategory.AdSpam -> {
                    val items = FcScanViewModel.fileScanner.scanAdSpam()
                    vm.resultListMap[cat.name] = items
                }
                CleanCategory.EmptyFolderJunk -> {
                    val items = FcScanViewModel.fileScanner.scanEmptyFolders()
                    vm.resultListMap[cat.name] = items
                }
                CleanCategory.DuplicateJunk -> {
                    val items = FcScanViewModel.fileScanner.scanDuplicates()
                    // Replaces the whole duplicate map rather than adding one entry under
                    // cat.name.
                    vm.resultDuplicateMap = items
                }
                CleanCategory.AppCache -> {
                    val result = InstalledAppScanner.scanCache { /* progress is ignored here */ }
                    vm.appResultMap[cat.name] = result
                }
                CleanCategory.AppBoost -> {
                    // No scanning needed; the category is marked with a fixed entry
                    vm.resultListMap[cat.name] = listOf("appboost")
                }
                else -> { /* other categories need no scan */ }
            }
        }
    }
}
