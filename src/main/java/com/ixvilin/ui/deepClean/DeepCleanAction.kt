/*
 * Lists the requests the deep clean page sends to its view model through dispatchAction.
 */
package com.ixvilin.ui.deepClean

/** What the deep clean page asks of its view model: open a kind of result, refresh, finish. */
sealed class DeepCleanAction {
    /** Done: the result page. */
    object Complete : DeepCleanAction()
    /**
     * These objects carry no data. Each opens the page for one kind of finding; AppManager opens
     * the app manager.
     */
    object AppManager : DeepCleanAction()
    object BigFile : DeepCleanAction()
    object Duplicate : DeepCleanAction()
    object EmptyFolder : DeepCleanAction()
    /** The picture hub with the stored results. */
    object ImageAll : DeepCleanAction()
    object ImageDuplicate : DeepCleanAction()
    object ImageScreenshot : DeepCleanAction()
    object ImageSimilar : DeepCleanAction()
    /** The page is back on screen: the stored results are read again. */
    object Resume : DeepCleanAction()
    /** Start (or query) now, e.g. once storage access was granted. */
    object Init : DeepCleanAction()
}
