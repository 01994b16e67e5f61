package com.ixvilin.ui.imageCompress

import compress.CompressLevel
import media.Photo

/** What the picture compression pages ask of their view model. */
sealed class AppPermissionItemKt {
    /** Look for pictures (again), e.g. once storage access was granted. */
    object Analyze : AppPermissionItemKt()
    object SelectAll : AppPermissionItemKt()
    class ToggleItem(val photo: Photo) : AppPermissionItemKt()
    /** Show the pictures from the one at [id]. */
    class Preview(val id: Int) : AppPermissionItemKt()
    /** On to the options with the checked pictures. */
    object Continue : AppPermissionItemKt()
    /** Back from the options to the pictures. */
    object Reset : AppPermissionItemKt()
    object ToggleKeep : AppPermissionItemKt()
    class SetLevel(val level: CompressLevel) : AppPermissionItemKt()
    object StartCompress : AppPermissionItemKt()
}
