/*
 * A request's handling of its answer (null when the request could not be sent).
 */
package com.netease.androidcrashhandler.net;

public interface NetResponseImpl {
    void onResponseHandle(NetResponse response);
}
