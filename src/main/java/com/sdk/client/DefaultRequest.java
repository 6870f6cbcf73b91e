/*
 * The RequestClient the managers use: the API host chosen by HostSelector and the SDK's
 * MobileConfig as the reported values.
 */
package com.sdk.client;

import android.content.Context;

import com.sdk.callback.ErrorCallback;
import com.sdk.host.HostSelector;
import com.sdk.mobile.config.MobileConfig;

public class DefaultRequest<T> extends HostSelector<T> {
    public DefaultRequest(Context context, ErrorCallback<T> callback) {
        super(context, callback, new MobileConfig());
    }
}
