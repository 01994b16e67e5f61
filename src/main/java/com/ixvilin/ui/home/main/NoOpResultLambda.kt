/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.ixvilin.ui.home.main

object NoOpResultLambda : Function1<Any?, Any?> {
        override fun invoke(ignored: Any?): Any? = null
    }
