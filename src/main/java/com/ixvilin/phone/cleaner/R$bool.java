/*
 * Holds the integer id of one boolean resource as a compile-time constant, for lookup through
 * Android's Resources API.
 */
package com.ixvilin.phone.cleaner;

public final class R$bool {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$bool() {}

    public static final int isDebug = 2131034117;
}
