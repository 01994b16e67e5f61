/*
 * Immutable page state for location removal. The alias properties return the same values as items,
 * allSelected, isLoading and isDeleting. Any change means a new instance, for example through
 * copy. Loading starts as true.
 */
package model

import media.LocatedPhoto

/**
 * The location-removal page: the photos with a location ([photos] too), the checks, how far the
 * search is, [isLoading] ([isScanning]) while searching and [isDeleting] ([isConfirming]) while
 * the locations are being removed.
 */
data class ImageDesensitiveViewState(
    val items: List<LocatedPhoto> = emptyList(),
    val allSelected: Boolean = false,
    val selectedCount: Int = 0,
    val progress: Int = 0,
    val isLoading: Boolean = true,
    val isDeleting: Boolean = false,
) {
    val photos: List<LocatedPhoto> get() = items
    val isAllSelected: Boolean get() = allSelected
    val isScanning: Boolean get() = isLoading
    val isConfirming: Boolean get() = isDeleting
}
