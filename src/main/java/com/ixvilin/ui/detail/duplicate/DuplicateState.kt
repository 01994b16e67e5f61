package com.ixvilin.ui.detail.duplicate

import app.junk.JunkDetail

/**
 * Sealed, so an exhaustive when needs no else; adding a state breaks such whens.
 */
sealed class DuplicateState{
    object DuplicateIdle : DuplicateState()
    object  DuplicateScanning :DuplicateState()
    class DuplicateSelection(val selected:Boolean):DuplicateState()
    class DuplicateChecked(val checked: Boolean) :DuplicateState()
    object DuplicateFinished:DuplicateState()
    class DuplicateJunkFound(val junk: JunkDetail):DuplicateState()
}
