/*
 * Defines the single action the preloading view model reacts to.
 */
package com.ixvilin.ui.preLoad

sealed class PreLoadAction {
    object AnimFinished : PreLoadAction()
}
