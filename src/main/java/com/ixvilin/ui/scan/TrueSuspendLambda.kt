/*
 * A suspend function object with no arguments that always returns true.
 */
package com.ixvilin.ui.scan

internal class TrueSuspendLambda() : suspend () -> Boolean {
    override suspend fun invoke(): Boolean = true

}
