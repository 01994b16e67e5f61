package app.api

import android.content.Context

/** What the maker's libraries get from the app: its context and, optionally, a string cipher. */
interface CryptoHost {
    fun getContext(): Context

    fun getCipher(): StringCipher?
}

/** A cipher for strings that the host may supply; the app supplies none. */
interface StringCipher
