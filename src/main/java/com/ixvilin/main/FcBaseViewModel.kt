/*
 * Gives each page's ViewModel one action type, with a plain and a suspending entry point.
 */
package com.ixvilin.main

import androidx.lifecycle.ViewModel

/**
 * Base ViewModel that receives UI actions of type T. Subclasses must implement dispatchAction.
 * dispatchSuspendAction does nothing unless a subclass overrides it.
 */
abstract class FcBaseViewModel<T> : ViewModel() {

    /**
     * Called without suspending, so a subclass starts any long work itself.
     */
    abstract fun dispatchAction(action: T)

    // Default body of dispatchSuspendAction: completes at once without doing anything.
    open suspend fun dispatchSuspendAction(action: T) {
    }
}
