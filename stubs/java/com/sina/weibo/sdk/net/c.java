/*
 * Stand-in for the Weibo SDK's request callback (the Weibo SDK is not served by any registry):
 * a(result) with the answer, or onError.
 */
package com.sina.weibo.sdk.net;

public interface c<T> {
    void a(T result);

    void onError(Throwable t);
}
