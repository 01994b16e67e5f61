/*
 * Tests two view models directly, without the UI: the check rules of the system-clean scan model
 * and the filters of the big-file detail model. The first test fills resultListMap itself and
 * dispatches actions. The second model reads its paths from ScanDataCache under a key and updates
 * its state asynchronously, so each step polls the view state while idling the main looper.
 */
package com.ixvilin.clean

import app.junk.CleanCategory
import app.junk.FileItemList
import app.junk.FileSize
import app.junk.FileType
import com.ixvilin.ui.detail.bigfile.BigFileAction
import com.ixvilin.ui.detail.bigfile.FcBigFileDetailViewModel
import com.ixvilin.ui.scan.ScanDataCache
import com.ixvilin.ui.scan.ScanType
import com.ixvilin.ui.systemclean.FcSysCleanScanViewModel
import com.ixvilin.ui.systemclean.SysCleanAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CleanRulesTest {

    @Test
    fun checkingARowAfterOneOfItsItemsCountsThatItemOnce() {
        val model = FcSysCleanScanViewModel(ScanType.System)
        val a = CleanTesting.file("Download/a.log", ByteArray(100))
        val b = CleanTesting.file("Download/b.log", ByteArray(50))
        val items = FileItemList.toJunkDetails(listOf(a.path, b.path), CleanCategory.SystemJunk)
        // Filling the map directly skips the scan, so the items exist before any check action.
        model.resultListMap[CleanCategory.SystemJunk] = items

        model.dispatchAction(SysCleanAction.CheckItem(items[0]))
        // Checking the whole row after one of its items must not add that item twice: 100 + 50
        // gives 150, not 250.
        model.dispatchAction(SysCleanAction.CheckType(CleanCategory.SystemJunk))

        assertEquals(items, model.viewState.cleaningList)
        assertEquals(150L, model.viewState.checkedSize)
    }

    @Test
    fun bigFileFiltersCanBeLoosenedAgain() {
        val video = CleanTesting.sized("Movies/v.mp4", 80L shl 20)
        val archive = CleanTesting.sized("Download/z.zip", 20L shl 20)
        ScanDataCache.store("k", mapOf("BigFile" to listOf(video.path, archive.path)), ScanType.BigFile)
        val model = FcBigFileDetailViewModel("k")
        val shown = { model.viewState.rawJunk.map { it.path }.toSet() }
        val until = { cond: () -> Boolean ->
            repeat(200) { if (!cond()) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(10) } }
        }
        until { shown().size == 2 }
        assertEquals(setOf(video.path, archive.path), shown())

        // Video keeps only v.mp4, and All brings both files back, showing that a type filter can
        // be lifted.
        model.dispatchAction(BigFileAction.SortByType(FileType.Video))
        until { shown().size == 1 }
        assertEquals(setOf(video.path), shown())
        model.dispatchAction(BigFileAction.SortByType(FileType.All))
        until { shown().size == 2 }
        assertEquals(2, shown().size)

        // X50MB keeps only the 80 MiB file, and X10MB lets the 20 MiB zip back in.
        model.dispatchAction(BigFileAction.SortBySize(FileSize.X50MB))
        until { shown().size == 1 }
        assertEquals(setOf(video.path), shown())
        model.dispatchAction(BigFileAction.SortBySize(FileSize.X10MB))
        until { shown().size == 2 }
        assertEquals(2, shown().size)
    }
}
