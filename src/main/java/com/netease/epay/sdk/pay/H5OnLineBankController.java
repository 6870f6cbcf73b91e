/*
 * Opens an online-bank H5 payment page and turns the event that ends it into an exit from the SDK
 * flow. The constructor reads two strings from the incoming JSON into payUrl and bankParam. It
 * also sets hasAppExtra by checking whether the bus's app parameter JSON holds a nested object
 * under one key. start passes payUrl to H5OnLineBankPayActivity. deal sends the event to the
 * caller's callback, or, when there is no callback, resets the shared PayData and exits the SDK;
 * it then finishes the event's activity.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OnLineBankController extends BaseController {

    // XOR-encoded string table, decoded by decodeString
    private static short[] ENCODED_STRINGS = {2459, 2502, 2481, 2450, 2461, 2456, 2470, 2433, 2463, 3315, 3312, 3327, 3322, 3288,
            3317, 1514, 1506, 1525, 1508, 1519, 1510, 1513, 1523, 1488, 1510, 1515, 1515, 1506, 1523, 1495, 1510, 1534,
            1492, 1523, 1525, 1510, 1523, 1506, 1504, 1534};

    /**
     * Stays false unless appParam is non-empty, parses as JSON and holds an object under the
     * decoded key; a JSON parse failure is logged and leaves it false.
     */
    public boolean hasAppExtra = false;

    public String payUrl;

    public String bankParam;

    public H5OnLineBankController(JSONObject param, ControllerCallback callback) {
        super(param, callback);
        // optString yields an empty string for a missing key, so payUrl and bankParam are never
        // null after construction.
        payUrl = param.optString(decodeString(0, 9, 2547));
        bankParam = param.optString(decodeString(9, 15, 3217));
        // A null or empty appParam skips parsing entirely, leaving hasAppExtra false.
        if (!TextUtils.isEmpty(getBus().appParam)) {
            try {
                hasAppExtra = new JSONObject(getBus().appParam).optJSONObject(decodeString(15, 40, 1415)) != null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start(Context activity) {
        openPayPage(activity, payUrl);
    }


    /**
     * 开启支付页
     */
    private void openPayPage(Context activity, String payUrl) {
        H5OnLineBankPayActivity.start(activity, payUrl);
    }

    @Override
    public void deal(BaseEvent event) {
        // Base handling runs before this controller chooses how to exit.
        super.deal(event);
        if (callback != null) {
            ControllerResult controllerResult = new ControllerResult(event);
            exitByCallBack(controllerResult);
        } else {
            // Only the no-callback path clears the shared PayData before leaving the SDK.
            PayData.resetData();
            exitSDK(event);
        }
        // Both exit paths reach this step, so the event's activity is closed after the exit call
        // unless it is already finishing.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }

    /**
     * Builds a string of end minus start characters by XORing table entries start to end minus one
     * with key. For example, start 0 and end 9 XOR entries 0 through 8. An end below start or past
     * the table's length throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }
}
