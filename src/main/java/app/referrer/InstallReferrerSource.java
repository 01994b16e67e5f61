/*
 * Connects to the Play Store install referrer service and blocks the calling thread until the
 * service answers or five seconds pass. It then parses the referrer string into an InstallChannel.
 * The service's callback runs on another thread, so it hands the string back through an
 * AtomicReference and wakes the caller with a CountDownLatch. The connection is ended in every
 * case before the result is read.
 */
package app.referrer;

import android.net.Uri;
import android.os.RemoteException;

import ad.request.Logger;
import app.channel.InstallChannel;
import app.device.ContextProvider;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads the install referrer from the Play Store and turns it into channel info. The referrer is
 * a query string such as {@code utm_source=partner&utm_medium=banner&who=7}: utm_source is the
 * channel, utm_medium the sub channel and {@code who} the promoter id.
 */
public class InstallReferrerSource {
    private static final String TAG = "InstallReferrerSource";
    private static final long TIMEOUT_MS = 5000L;
    /**
     * Created eagerly; the class keeps no state between calls.
     */
    private static final InstallReferrerSource INSTANCE = new InstallReferrerSource();

    public static InstallReferrerSource getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the Play Store and waits up to 5 s for the referrer, so it must not run on the
     * main thread. Null when the Play Store gives none.
     */
    public InstallChannel fetchReferrer() {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(ContextProvider.getContext()).build();
        final AtomicReference<String> referrer = new AtomicReference<>();
        // Counted down once by whichever callback comes first, setup finished or disconnected, so
        // the caller wakes without waiting the full timeout.
        final CountDownLatch done = new CountDownLatch(1);
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer.set(client.getInstallReferrer().getInstallReferrer());
                    } catch (RemoteException e) {
                        Logger.log(TAG, "referrer read failed: " + e);
                    }
                } else {
                    Logger.log(TAG, "referrer setup finished with " + responseCode);
                }
                // Released after a failed read or a non-OK response too; referrer stays null then,
                // so fetchReferrer returns null.
                done.countDown();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                done.countDown();
            }
        });
        try {
            done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method still ends the connection and returns
            // whatever was read, usually null.
            Thread.currentThread().interrupt();
        }
        client.endConnection();
        return referrer.get() == null ? null : parse(referrer.get());
    }

    private static InstallChannel parse(String raw) {
        // The prefix makes the raw string the query of a URI, so getQueryParameter can split and
        // decode it; a missing utm key reads as null.
        Uri uri = Uri.parse("referrer://?" + raw);
        // The promoter id stays 0 when who is missing or not a number, as with who=abc.
        int who = 0;
        try {
            String value = uri.getQueryParameter("who");
            if (value != null)
                who = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        return new InstallChannel(raw, uri.getQueryParameter("utm_source"), uri.getQueryParameter("utm_medium"), who);
    }
}
