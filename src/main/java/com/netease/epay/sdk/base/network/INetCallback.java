/*
 * What HttpClient reports about one wallet request: that a reply arrived, then either the parsed
 * result (success) or the failure, which the callback may handle itself (parseFailureBySelf) or
 * leave to the default handling (onUnhandledFail).
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Type;

public interface INetCallback<T> {
    /** The type the reply's result is parsed into. */
    Type getResultType();

    void onResponseArrived();

    void success(FragmentActivity activity, T result);

    /** Returns true when the callback has handled the failure itself. */
    boolean parseFailureBySelf(NewBaseResponse response);

    void onUnhandledFail(FragmentActivity activity, NewBaseResponse response);
}
