package uistate

import media.Photo

/**
 * The screenshot page: the screenshots, the bytes of those checked, whether all are checked, and
 * [isLoading] while the delete question is up.
 */
data class ScreenShotState(
    val photos: List<Photo> = emptyList(),
    val selectedSize: Long = 0L,
    val isAllSelected: Boolean = false,
    val isLoading: Boolean = false,
)
