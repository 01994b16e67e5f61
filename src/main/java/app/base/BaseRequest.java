/*
 * Runs one request task from start to finish. It checks the task, merges the default and task
 * parameters, sends with retries, parses the body into the subclass's type argument and reports
 * through the task's ResponseWrapper. The answer type is found by reflection on the subclass, so a
 * subclass must give a concrete type argument. RequestBuilder.RequestTask does the HTTP work,
 * ResponseHandler.parse does the decoding, and the wrapper decides how many failures to retry.
 */
package app.base;

import android.content.Context;

import app.device.ContextProvider;
import app.device.CountryUtils;
import app.network.RequestBuilder;
import app.network.ResponseHandler;
import app.response.ResponseWrapper;
import app.util.DeviceUtil;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is read as {@code T}. {@link #execute} sends it on the calling thread
 * (never the main thread), retries failed attempts as its ResponseWrapper allows, and hands the
 * answer or the failure to the wrapper's callback on that same thread.
 */
public abstract class BaseRequest<T> {
    protected final RequestBuilder.RequestTask<T> task;

    public BaseRequest(RequestBuilder.RequestTask<T> task) {
        this.task = task;
    }

    /** The type argument a subclass gives, e.g. {@code BaseRequestEntity<DidEntity>}. */
    public Type getRequestType() {
        // Walks up from the runtime class to the nearest parameterized superclass. A class that
        // extends a subclass of BaseRequestEntity<DidEntity> still yields DidEntity, the first
        // type argument.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType))
            type = ((Class<?>) type).getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /** A task with a base url and a path. */
    public boolean checkValid() {
        return task != null && task.getBaseUrl() != null && !task.getBaseUrl().isEmpty()
                && task.getPath() != null && !task.getPath().isEmpty();
    }

    /**
     * Parameters every request carries: the device country and the running app version. A
     * request's own parameters replace these under the same key.
     */
    public static Map<String, String> getDefaultParams() {
        Context context = ContextProvider.getContext();
        Map<String, String> params = new HashMap<>();
        params.put("country", CountryUtils.getCountryCode(context));
        params.put("appver", DeviceUtil.getAppVersion(context));
        return params;
    }

    public void execute() {
        // Taken before validation so that an invalid task can still report; when a task has no
        // wrapper, nothing is told.
        ResponseWrapper<T> wrapper = task == null ? null : task.getResponseWrapper();
        if (!checkValid()) {
            if (wrapper != null)
                wrapper.fail(ResponseHandler.ERROR_INVALID, "no url or path");
            return;
        }
        // getDefaultParams builds a new map on each call, so merging into it never changes the
        // task's own map.
        Map<String, String> params = getDefaultParams();
        params.putAll(task.getParams());
        // The counter treats the current attempt as a failure. The first send is failure 1, so
        // canRetry(1) decides whether a second attempt follows.
        for (int failures = 1; ; failures++) {
            String body;
            try {
                body = task.send(params);
            } catch (IOException e) {
                if (wrapper.canRetry(failures)) {
                    // With default settings each retry waits 1000 ms on this thread. After an
                    // interrupt the flag stays set, so this pause and every later one end at once,
                    // but the retries still go ahead.
                    pause(task.getSettings().getRetryDelayMs());
                    continue;
                }
                wrapper.fail(ResponseHandler.ERROR_NETWORK, e.toString());
                return;
            }
            // Only an IOException from send is retried. A body that throws JsonParseException or
            // parses to null fails at once with ERROR_PARSE, and the raw body goes into the
            // message.
            T result;
            try {
                result = ResponseHandler.parse(body, getRequestType());
            } catch (JsonParseException e) {
                result = null;
            }
            if (result == null)
                wrapper.fail(ResponseHandler.ERROR_PARSE, "unreadable answer: " + body);
            else
                wrapper.deliver(result);
            return;
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up the stack can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
