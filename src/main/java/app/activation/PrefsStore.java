/*
 * Static wrapper over one SharedPreferences file, "activation.pre", opened lazily through
 * ContextProvider on the first read or write unless init was called with a context first. Reads
 * return the given default for absent keys. Each write makes its own editor and commits it
 * synchronously, returning commit's result.
 */
package app.activation;

import app.device.ContextProvider;

import prefs.Prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences prefs = null;
    public static String PREFS_FILE = "activation.pre";

    /**
     * Each accessor calls this before touching prefs. It only opens the file once prefs is
     * non-null, but the check is not synchronized.
     */
    public static void ensurePrefs() {
        if (null == prefs) {
            init(ContextProvider.getContext());
        }
    }

    /**
     * open the prefs file with the given context
     */
    public static void init(Context context) {
        prefs = Prefs.getPrefs(context, PREFS_FILE);
    }

    public static int readInt(String key, int defValue) {
        ensurePrefs();
        return prefs.getInt(key, defValue);
    }

    public static long readLong(String key, long defValue) {
        ensurePrefs();
        return prefs.getLong(key, defValue);
    }

    public static String readString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    /**
     * write value to prefs
     *
     * @return whether the commit succeeded
     */
    public static boolean writeInt(String key, int value) {
        ensurePrefs();
        // Locking on the prefs object serializes writers from this class, so one edit-and-commit
        // finishes before the next begins.
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
    }

    /**
     * write value to prefs
     *
     * @return whether the commit succeeded
     */
    public static boolean writeLong(String key, long value) {
        ensurePrefs();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
    }

    /**
     * write value to prefs
     *
     * @return whether the commit succeeded
     */
    public static boolean writeString(String key, String value) {
        ensurePrefs();
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        }
    }

}
