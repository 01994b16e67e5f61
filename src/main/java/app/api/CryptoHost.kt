/*
 * Declares what the host app supplies to the SDK: a context, and an optional cipher that
 * AesCipher.getProvider uses in place of its own.
 */
package app.api

import android.content.Context

/**
 * What the app hands to the SDK layers (activation, ads): the application context and, optionally,
 * its own cipher for device ids. Registered in the service locator at the app's start.
 */
interface CryptoHost {

    fun getContext(): Context

    /** The app's cipher for device ids, or null to use the SDK's own (see app.crypto.AesCipher). */
    fun getCipher(): StringCipher?
}
