/*
 * Outcome of one request in the China Mobile SDK's handler chain: the HTTP answer or an error.
 */
package com.cmic.sso.sdk.errorcode;

public interface ResponseCallback {
    void onResponse(HttpResponse response);

    void onError(ErrorCode code);
}
