/*
 * Holds a request's retry limit and its callback, and forwards results and errors to that callback
 * when one was given.
 */
package app.response;

import app.network.ResponseHandler;

/** A request's callback together with how many times a failed attempt may be retried. */
public class ResponseWrapper<T> {
    private final int maxRetries;
    private final ResponseHandler.ResponseCallback<T> callback;

    public ResponseWrapper(int maxRetries, ResponseHandler.ResponseCallback<T> callback) {
        this.maxRetries = maxRetries;
        this.callback = callback;
    }

    /** Whether another attempt may follow {@code failures} failed ones. */
    public boolean canRetry(int failures) {
        // Counts the failures so far: with maxRetries 2, canRetry(1) and canRetry(2) are true and
        // canRetry(3) is false.
        return failures <= maxRetries;
    }

    public void deliver(T result) {
        // With a null callback, deliver and fail do nothing.
        if (callback != null)
            callback.onResponse(result);
    }

    public void fail(int code, String message) {
        if (callback != null)
            callback.onError(code, message);
    }
}
