/*
 * Starts the H5 routing flow: reads a URL from the JSON config and opens H5TransferActivity with
 * it, or ends at once with an error event when the URL is empty. Every outcome goes through deal,
 * which hands the event to the base controller and then calls exit.
 */
package com.netease.epay.sdk.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class H5RouterController extends BaseController {
    private String url;

    private static short[] encoded = {5302, 5297, 5295, -9401, -9406, -9423, -9416, -9423, -9419, -8781, -8780, -8790, -27701, -30258, -20205, -11392, -11385, -11367};

    public H5RouterController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        // optString returns an empty string rather than null for an absent key, so the isEmpty
        // check in start covers both a missing and a blank value.
        url = jsonObject.optString(decode(0, 3, 5315));
    }

    @Override
    public void start(Context context) {
        super.start(context);
        if (TextUtils.isEmpty(url)) {
            deal(new BaseEvent(decode(3, 9, -9471), decode(9, 15, -8762)));
            return;
        }
        // The activity is started from the given context, and the URL travels as an extra that
        // H5TransferActivity reads in onCreateSdkActivity.
        Intent intent = new Intent(context, H5TransferActivity.class);
        intent.putExtra(decode(15, 18, -11275), url);
        context.startActivity(intent);
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // exit runs only after the base class has handled the event, so the result is passed on
        // before the controller leaves.
        exitSDK(event);
    }

    private static String decode(int start, int len, int key) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
