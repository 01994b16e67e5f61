package com.ixvilin.ui.runningApp

/** What a boost freed: the memory of the apps it stopped, in bytes. */
data class AppBoostResult(val releasedSize: Long)
