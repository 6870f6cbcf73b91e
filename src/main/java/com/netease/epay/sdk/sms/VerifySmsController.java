/*
 * Carries SMS-verification parameters from the controller's JSON input into VerifySmsActivity and
 * turns the final outcome into an SDK exit. The constructor parses the JSON once, and start()
 * copies the same values into a Bundle for the activity. deal() is what the activities and
 * fragments call, after looking the controller up through ControllerRouter, to end the flow.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONObject;

public class VerifySmsController extends BaseController {
    private String bizToken;
    private String mobileNo;
    private boolean needSafePhone;
    private boolean autoDismiss;
    private boolean fromCbg;

    private String subTitle;
    private String hint;

    public VerifySmsController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optString without a default yields "" for a missing key, so mobileNo, subTitle and hint
        // are never null. bizToken, by contrast, uses an explicit null default.
        mobileNo = json.optString(decodeString(0, 4, 1250));
        bizToken = json.optString(decodeString(4, 8, 4572), null);
        needSafePhone = json.optBoolean(decodeString(8, 15, 4221), false);
        // The three flags fall back to false when the key is missing or not a boolean.
        autoDismiss = json.optBoolean(decodeString(15, 30, 4269), false);
        fromCbg = json.optBoolean(decodeString(30, 40, 5869), false);

        subTitle = json.optString(decodeString(40, 46, 5394));
        hint = json.optString(decodeString(46, 56, 8495));
    }

    @Override
    public void start(Context context) {
        // Each field goes into the bundle under a key decoded from the second half of the table,
        // and the keys are decoded again on every start() call.
        Bundle bundle = new Bundle();
        bundle.putString(decodeString(56, 60, -14280), mobileNo);
        bundle.putString(decodeString(60, 64, -14594), bizToken);
        bundle.putBoolean(decodeString(64, 71, -12890), needSafePhone);
        bundle.putBoolean(decodeString(71, 86, -12644), autoDismiss);
        bundle.putBoolean(decodeString(86, 96, -12031), fromCbg);

        bundle.putString(decodeString(96, 102, -7785), subTitle);
        bundle.putString(decodeString(102, 112, -7942), hint);

        JumpUtil.go2Activity(context, VerifySmsActivity.class, bundle);
    }

    @Override
    public void deal(BaseEvent event) {
        // Finishes the reporting screen when the event carries one that is not already finishing.
        // Callers that pass their activity therefore need not finish it themselves.
        if(event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        // Without a caller callback, the whole SDK exits with the event. Otherwise only the code
        // and msg reach the callback, and the activity reference is dropped.
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
    }

    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Entries 0 to 55 decode the JSON keys read in the constructor; entries 56 to 111 decode the
     * bundle keys used in start().
     */
    private static short[] encodedStrings = new short[]{1175, 1175, 1163, 1158, 4520, 4533, 4524, 4527, 4116, 4110, 4139, 4114, 4116, 4126,
            4120, 4292, 4318, 4334, 4303, 4298, 4334, 4290, 4288, 4303, 4292, 4291, 4296, 4349, 4300, 4308, 5764, 5790,
            5803, 5784, 5761, 5761, 5821, 5772, 5770, 5768, 5503, 5501, 5488, 5499, 5502, 5495, 8542, 8538, 8518, 8524,
            8516, 8575, 8526, 8534, 8550, 8523, -14259, -14259, -14255, -14244, -14710, -14697, -14706, -14707, -12849,
            -12843, -12816, -12855, -12849, -12859, -12861, -12555, -12561, -12577, -12546, -12549, -12577, -12557,
            -12559, -12546, -12555, -12558, -12551, -12596, -12547, -12571, -11928, -11918, -11961, -11916, -11923,
            -11923, -11951, -11936, -11930, -11932, -7686, -7688, -7691, -7682, -7685, -7694, -8053, -8049, -8045,
            -8039, -8047, -8022, -8037, -8061, -8013, -8034};
}
