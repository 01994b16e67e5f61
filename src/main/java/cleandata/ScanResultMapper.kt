package cleandata

import cleanup.CleanItem
import cleanup.CleanReporter
import mediastore.AlbumQuery
import java.io.File

/**
 * Turns stored deep-clean results into what the pages show. Files deleted since the scan are
 * left out, and so are groups that no longer hold two files.
 */
object ScanResultMapper {

    /** Grouped results (copies, look-alikes): the items still there, by group. */
    fun toGroups(items: List<CleanItem>): List<CleanItem> =
        toItems(items).groupBy { it.groupKey }.values.filter { it.size > 1 }.flatten()

    /** Flat results (screenshots, big files, empty folders): the items still there. */
    fun toItems(items: List<CleanItem>): List<CleanItem> = items.filter { File(it.path).exists() }

    /** Same as [toGroups]. */
    fun toPhotoItems(items: List<CleanItem>): List<CleanItem> = toGroups(items)

    /** Same as [toItems]. */
    fun toScreenshotItems(items: List<CleanItem>): List<CleanItem> = toItems(items)

    /** The stored pictures of [query]'s album that are still there. */
    fun fetch(query: AlbumQuery): List<CleanItem> = toItems(CleanReporter.query(query.album))
}
