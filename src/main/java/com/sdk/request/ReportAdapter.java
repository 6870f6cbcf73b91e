/*
 * Ties a request task back to the RequestClient that started it, so that the task's outcome
 * reaches that client's callback.
 */
package com.sdk.request;

import com.sdk.callback.ApiListener;

public class ReportAdapter<T> implements ApiListener<T> {
    public final RequestClient<T> client;

    public ReportAdapter(RequestClient<T> client) {
        this.client = client;
    }
}
