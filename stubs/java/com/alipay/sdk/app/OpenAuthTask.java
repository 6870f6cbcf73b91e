/*
 * Stand-in for Alipay's authorisation entry (the Alipay SDK is not served by any registry; a
 * billing service is not rebuilt). execute answers the callback at once as Alipay does when the
 * user does not grant the authorisation: code 6001 and no result data.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {
    /** The code of an authorisation the user did not grant. */
    public static final int NOT_GRANTED = 6001;

    /** What the authorisation is for. */
    public enum BizType {
        Invoice,
        AccountAuth,
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        if (callback != null) {
            callback.onResult(NOT_GRANTED, "authorisation not granted", null);
        }
    }
}
