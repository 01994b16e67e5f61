/*
 * User actions the Me screen dispatches to FcMeViewModel.
 */
package com.ixvilin.ui.home.me

sealed class MeAction {
    object VersionTap : MeAction()
}
