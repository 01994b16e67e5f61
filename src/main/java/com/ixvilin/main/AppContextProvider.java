/*
 * Implements the CryptoHost callbacks: getContext hands back the application context held by App's
 * companion, and getCipher supplies no cipher.
 */
package com.ixvilin.main;

import app.api.CryptoHost;

import app.api.StringCipher;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class AppContextProvider implements CryptoHost {
    @Override // app.api.CryptoHost
    public Context getContext() {
        return App.Companion.getAppContext();
    }

    @Override // app.api.CryptoHost
    public StringCipher getCipher() {
        return null;
    }
}
