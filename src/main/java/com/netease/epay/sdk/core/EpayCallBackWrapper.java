/*
 * Wraps the host app's callback before it is registered for a flow: the event is handed on on the
 * main thread, since the host updates its screens there, and a null callback drops it.
 */
package com.netease.epay.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.netease.epay.sdk.base.event.EpayEvent;

public class EpayCallBackWrapper implements EpayCallBack {
    private final EpayCallBack callBack;

    public EpayCallBackWrapper(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void result(final EpayEvent event) {
        if (callBack == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.result(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.result(event);
                }
            });
        }
    }
}
