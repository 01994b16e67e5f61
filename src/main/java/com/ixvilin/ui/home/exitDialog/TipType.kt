package com.ixvilin.ui.home.exitDialog

/** The features the exit dialog's tip can point to. */
enum class TipType { Junk, Boost, Battery, Photo, BigFile, Empty, Other }
