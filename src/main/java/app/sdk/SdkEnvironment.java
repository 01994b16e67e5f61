/*
 * Holds the activation SDK's shared config in a process-wide singleton and moves old prefs data
 * into PrefsStore's file. migrate reads every old entry and, under PrefsStore.prefs's lock, writes
 * the ones the current file lacks in one commit. Only after that does it clear the old file.
 */
package app.sdk;

import android.content.SharedPreferences;

import app.activation.PrefsStore;
import app.config.AppConfig;
import app.device.ContextProvider;

import prefs.Prefs;

import java.util.Map;

/**
 * The activation SDK's process-wide state: the AppConfig the app set at its start and the store
 * of data kept by earlier SDK versions.
 */
public class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    /**
     * volatile, so a config set on one thread is seen by getConfig on any other.
     */
    private volatile AppConfig config;
    private final LegacyStore legacyStore = new LegacyStore();

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    /** Null until the app has set it. */
    public AppConfig getConfig() {
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public LegacyStore getLegacyStore() {
        return legacyStore;
    }

    /**
     * Earlier SDK versions kept the activation data in the prefs file "activation_legacy". {@link #migrate}
     * copies the keys the current file ("activation.pre") lacks, then empties the old file.
     */
    public static class LegacyStore {
        public static final String LEGACY_FILE = "activation_legacy";

        public void migrate() {
            SharedPreferences legacy = Prefs.get(ContextProvider.getContext(), LEGACY_FILE);
            Map<String, ?> entries = legacy.getAll();
            // With an empty old file there is nothing to move and the current file is left
            // untouched; after one full run, every later call ends here.
            if (entries.isEmpty())
                return;
            PrefsStore.ensurePrefs();
            // The lock keeps any other code that synchronizes on the same prefs object from
            // writing between the contains checks and the commit.
            synchronized (PrefsStore.prefs) {
                SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                for (Map.Entry<String, ?> entry : entries.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Keys already in the current file keep their value: old a="x", b=1 against
                    // current a="y" leaves a="y" and adds b=1.
                    if (PrefsStore.prefs.contains(key))
                        continue;
                    // Only these four types are copied; an entry of any other type is skipped.
                    if (value instanceof String)
                        editor.putString(key, (String) value);
                    else if (value instanceof Integer)
                        editor.putInt(key, (Integer) value);
                    else if (value instanceof Long)
                        editor.putLong(key, (Long) value);
                    else if (value instanceof Boolean)
                        editor.putBoolean(key, (Boolean) value);
                }
                editor.commit();
            }
            legacy.edit().clear().commit();
        }
    }
}
