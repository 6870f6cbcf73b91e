/*
 * The outcome of one request of the push SDK: on success its result (the body text), otherwise
 * the HttpError that says why.
 */
package com.meizu.cloud.pushsdk.networking.http;

import com.meizu.cloud.pushsdk.networking.error.HttpError;

public class HttpRequest<T> {
    private final T result;
    private final HttpError error;

    private HttpRequest(T result, HttpError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> HttpRequest<T> success(T result) {
        return new HttpRequest<T>(result, null);
    }

    public static <T> HttpRequest<T> failure(HttpError error) {
        return new HttpRequest<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    /** The same as getResult: the answer's body. */
    public T getResponse() {
        return result;
    }

    public HttpError getError() {
        return error;
    }
}
