/*
 * Parses a server answer body into a caller-given type through JsonUtil. It also defines the
 * failure codes that ResponseCallback.onError receives together with a message.
 */
package app.network;

import json.JsonUtil;

import java.lang.reflect.Type;

/** Turns a server answer into its typed form and names the ways a request can fail. */
public final class ResponseHandler {
    /** The request lacks its url or path. */
    public static final int ERROR_INVALID = 1;
    /** No answer: connection or HTTP failure, after all retries. */
    public static final int ERROR_NETWORK = 2;
    /** The answer is not JSON of the expected type, or empty. */
    public static final int ERROR_PARSE = 3;

    /**
     * Private, so the class is never instantiated and holds only static members.
     */
    private ResponseHandler() {
    }

    /** Null for an empty body; throws Gson's JsonParseException for malformed JSON. */
    public static <T> T parse(String body, Type type) {
        return JsonUtil.fromJson(body, type);
    }

    /**
     * Gets a parsed result through onResponse or a failure through onError; ResponseWrapper
     * forwards both to it.
     */
    public interface ResponseCallback<T> {
        void onResponse(T result);

        /** {@code code} is one of the ERROR_ constants. */
        void onError(int code, String message);
    }
}
