package com.ixvilin.ui.detail.emptyfolder

import app.junk.JunkDetail

sealed class EmptyFolderState {
    object EmptyFolderIdle: EmptyFolderState()
    object EmptyFolderScanning: EmptyFolderState()

    /**
     * Plain class, not data class: instances with equal flags still compare unequal.
     */
    class EmptyFolderSelection(
        val selected:Boolean
    ): EmptyFolderState()



    object EmptyFolderFinished: EmptyFolderState()

    class EmptyFolderJunkFound(val junk: JunkDetail):EmptyFolderState()

    class  EmptyFolderJunkRemoved(val junk: JunkDetail):EmptyFolderState()

}
