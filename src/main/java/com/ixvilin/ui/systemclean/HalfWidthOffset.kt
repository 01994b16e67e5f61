package com.ixvilin.ui.systemclean

// Initial horizontal offset: half of the given value.
internal object HalfWidthOffset : (Int) -> Int {
    /**
     * Compose passes the full width here, so a 400 px row starts 200 px to the right.
     */
    override fun invoke(fullWidth: Int): Int = fullWidth / 2
}
