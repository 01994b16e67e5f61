package scanstate

import app.junk.JunkDetail
import com.ixvilin.ui.scan.ScanStatus

/**
 * The system clean page: the scan's stage, the path being scanned and the bytes looked at so far;
 * what was found ([items], [totalSize]); what the user checked ([cleaningList], [checkedSize]).
 */
data class FcSysCleanViewState(
    val status: ScanStatus = ScanStatus.Idel,
    val scanningPath: String = "",
    val scannedSize: Long = 0L,
    val checkedSize: Long = 0L,
    val cleaningList: List<JunkDetail> = emptyList(),
    val totalSize: Long = 0L,
    val cleanedSize: Long = 0L,
    val items: List<JunkDetail> = emptyList(),
)
