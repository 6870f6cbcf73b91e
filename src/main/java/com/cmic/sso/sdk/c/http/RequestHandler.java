/*
 * One stage of the China Mobile SDK's request chain (route, dispatch, send); each stage hands the
 * request to the next and the outcome back through the callback.
 */
package com.cmic.sso.sdk.c.http;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.errorcode.ResponseCallback;
import com.cmic.sso.sdk.request.BaseRequest;

public interface RequestHandler {
    void execute(BaseRequest request, ResponseCallback callback, ConfigStore config);
}
