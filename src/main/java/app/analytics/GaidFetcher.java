/*
 * start arms a DelayedTask timeout first and then launches the gaid-fetch thread, so the timeout
 * is running while Play services is queried. When a non-empty id arrives, the fetch thread sets
 * the timeout's cancelled flag before delivering the id. setCallback must come before start,
 * because start captures the callback at that moment.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import ad.request.Logger;
import app.activation.DelayedTask;
import app.device.ContextProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the Google advertising id (GAID) from Google Play services on a background thread.
 *
 * The id goes to {@link Callback#onGaid} on that thread whenever it arrives. If none has
 * arrived after {@link #TIMEOUT_MS}, {@link Callback#onTimeout} runs on the main thread; a failed
 * fetch (Play services missing) leaves only that timeout. An id arriving after the timeout is
 * still delivered.
 */
public class GaidFetcher {
    private static final String TAG = "GaidFetcher";

    public static final long TIMEOUT_MS = 3000L;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        final Context context = ContextProvider.getContext();
        // Captured once, so a later setCallback does not reach a fetch already started. A null
        // callback makes both paths do nothing.
        final Callback callback = this.callback;
        final DelayedTask timeout = new DelayedTask(TIMEOUT_MS);
        timeout.setCallback(new DelayedTask.Callback() {
            @Override
            public void onTimeout() {
                if (callback != null)
                    callback.onTimeout();
            }
        });
        timeout.schedule();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                try {
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Logger.log(TAG, "gaid fetch failed: " + e);
                }
                // A null or empty id, including after an exception, counts as no id: the thread
                // ends and the timeout is left to fire.
                if (TextUtils.isEmpty(gaid))
                    return;
                timeout.cancelled = true;
                if (callback != null)
                    callback.onGaid(gaid);
            }
        }, "gaid-fetch").start();
    }

    public interface Callback {
        /** Receives the advertising id. */
        void onGaid(String gaid);

        /** No id within {@link #TIMEOUT_MS}; runs on the main thread. */
        void onTimeout();
    }
}
