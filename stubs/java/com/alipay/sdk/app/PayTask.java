/*
 * Stand-in for Alipay's pay entry (the Alipay SDK is not served by any registry; a billing
 * service is not rebuilt). payV2 answers as Alipay does when the user leaves the payment
 * without paying: resultStatus 6001, so the order stays unpaid. It shows nothing.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status of a payment the user did not complete. */
    public static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("memo", "payment not completed");
        result.put("result", "");
        return result;
    }
}
