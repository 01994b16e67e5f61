/*
 * Describes and sends the requests of the activation SDK over plain HttpURLConnection. A
 * RequestTask is filled in through its chained setters, and BaseRequest then merges the parameters
 * and calls send once per attempt. send blocks until the whole body is read, so on Android it must
 * run off the main thread. GET puts the encoded parameters in the query string and POST puts them
 * in a form-encoded body; both read the answer as UTF-8 text.
 */
package app.network;

import app.response.ResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** HTTP request tasks of the activation SDK. */
public class RequestBuilder {
    /**
     * Parameters are appended to the URL's query.
     */
    public static final int METHOD_GET = 1;
    /** Parameters go form-encoded in the body. */
    public static final int METHOD_POST = 2;

    /** One request: where it goes, how, with which parameters, and whom to tell. */
    public static class RequestTask<T> {
        private String baseUrl;
        private String path;
        /**
         * Unless a setter changes them, a new task sends a GET with an empty parameter map, no
         * caching and the default settings.
         */
        private int method = METHOD_GET;
        private Map<String, String> params = new HashMap<>();
        private ResponseWrapper<T> responseWrapper;
        private boolean cacheEnabled;
        private RequestSettings settings = RequestSettings.getDefault();

        public RequestTask<T> setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RequestTask<T> setPath(String path) {
            this.path = path;
            return this;
        }

        public RequestTask<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public RequestTask<T> setParams(Map<String, String> params) {
            // Keeps a reference to the caller's map, not a copy, so later changes to that map
            // reach the next send.
            this.params = params;
            return this;
        }

        public RequestTask<T> setResponseWrapper(ResponseWrapper<T> responseWrapper) {
            this.responseWrapper = responseWrapper;
            return this;
        }

        /** Whether HTTP caches may answer (URLConnection.setUseCaches). */
        public RequestTask<T> setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public RequestTask<T> setSettings(RequestSettings settings) {
            this.settings = settings;
            return this;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getPath() {
            return path;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public ResponseWrapper<T> getResponseWrapper() {
            return responseWrapper;
        }

        public RequestSettings getSettings() {
            return settings;
        }

        /** baseUrl and path joined by exactly one "/". */
        public String getUrl() {
            // Removes one trailing slash from the base and adds one leading slash to the path if
            // needed. For example, "host/api/" with "did" and "host/api" with "/did" both give
            // "host/api/did". checkValid ensures that neither is null.
            String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            return base + (path.startsWith("/") ? path : "/" + path);
        }

        /**
         * Sends {@code allParams} once and returns the answer body. A failed connection or an
         * HTTP status other than 200 throws. Null values go as empty strings.
         */
        public String send(Map<String, String> allParams) throws IOException {
            String query = encode(allParams);
            String url = getUrl();
            if (method == METHOD_GET && !query.isEmpty())
                url += (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(settings.getConnectTimeoutMs());
                connection.setReadTimeout(settings.getReadTimeoutMs());
                connection.setUseCaches(cacheEnabled);
                if (method == METHOD_POST) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // The output is turned on before getOutputStream, and the body is written
                    // before getResponseCode, which is the call that sends the request and waits
                    // for the status.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Any status other than 200, including 201 or 204, throws an IOException, which
                // BaseRequest treats as a network failure and may retry.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK)
                    throw new IOException("HTTP " + status + " from " + url);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream; it returns 0 only for an empty
                    // buffer, which this 4096-byte buffer never is.
                    for (int n; (n = in.read(buffer)) > 0; )
                        body.write(buffer, 0, n);
                    // Decodes all the bytes at once, so a UTF-8 character split across two reads
                    // still comes out whole.
                    return body.toString("UTF-8");
                }
            } finally {
                // Runs after success and after failure alike, so the connection is released even
                // when the status check throws.
                connection.disconnect();
            }
        }

        /**
         * Keys and values are URL-encoded with spaces as "+", so {"a b": "x&y"} gives "a+b=x%26y".
         * Pairs follow the map's iteration order, which is not fixed for a HashMap.
         */
        private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            return sb.toString();
        }
    }
}
