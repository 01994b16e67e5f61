/*
 * Actions for the home screen; one toggles the exit dialog's visibility.
 */
package com.ixvilin.ui.home

sealed class HomeAction{ 
    class ShowExitDialog(val visible: Boolean): HomeAction() 
}
