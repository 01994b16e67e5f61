/*
 * Holds immutable limits for a request: RequestBuilder applies the timeouts to the connection and
 * BaseRequest uses the pause between retries. The shared default serves every task that sets none.
 */
package app.network;

/** Timeouts and the pause between retries of a request task. */
public class RequestSettings {
    private static final RequestSettings DEFAULT = new RequestSettings(10_000, 10_000, 1_000);

    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final long retryDelayMs;

    /**
     * Values are stored without checks. To HttpURLConnection a timeout of 0 means wait forever,
     * and a negative timeout makes it throw.
     */
    public RequestSettings(int connectTimeoutMs, int readTimeoutMs, long retryDelayMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.retryDelayMs = retryDelayMs;
    }

    /** 10 s to connect, 10 s to read, 1 s between retries. */
    public static RequestSettings getDefault() {
        return DEFAULT;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public long getRetryDelayMs() {
        return retryDelayMs;
    }
}
