/*
 * The authorisation entry that mpay's AccountWebActivity calls: execute sends the auth info and the
 * order parameters through the SDK's request packing (as PayTask does) on a worker thread, and
 * hands the gateway's answer to the callback on the main thread: the code the answer carries as
 * its key, and its entries as the result bundle.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.m.packet.KeyValuePair;
import com.alipay.sdk.m.request.JsonQueryRequest;

import org.json.JSONObject;

import java.util.Map;

public class OpenAuthTask {
    /** The code when no answer came. */
    private static final int FAILED = 4000;

    /** What the authorisation is for. */
    public enum BizType {
        Invoice,
        AccountAuth,
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    // The activity the authorisation runs for.
    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
        AppEnvironment.getInstance().init(activity);
    }

    /**
     * Sends "scheme&bizType&key=value..." as the request's method text; the loading flag is taken
     * as given, as this entry shows no screen of its own.
     */
    public void execute(String scheme, final BizType bizType, Map<String, String> params, final Callback callback, boolean showLoading) {
        final StringBuilder request = new StringBuilder(scheme).append('&').append(bizType.name());
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                request.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = FAILED;
                final Bundle result = new Bundle();
                try {
                    TrackContext track = new TrackContext(activity, bizType.name(), request.toString());
                    KeyValuePair reply = new JsonQueryRequest().request(track, activity, request.toString());
                    if (reply != null) {
                        code = Integer.parseInt(reply.getKey());
                        for (Map.Entry<String, String> e : CryptoUtils.jsonToMap(new JSONObject(reply.getValue())).entrySet()) {
                            result.putString(e.getKey(), e.getValue());
                        }
                    }
                } catch (Throwable e) {
                    SdkLogger.logException(e);
                }
                final int resultCode = code;
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(resultCode, null, result);
                        }
                    });
                }
            }
        }).start();
    }
}
