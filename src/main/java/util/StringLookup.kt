package util

import androidx.annotation.StringRes
import app.AppContext

/** Looks up a string resource through the application context. */
fun getString(@StringRes id: Int): String = AppContext.context.getString(id)
