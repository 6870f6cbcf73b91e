/*
 * Sends a request through HttpClient and, on success, closes itself and reports success to the
 * registered VerifySmsController. The payload starts from a JsonBuilder with the biz type added,
 * and any caller-supplied JSON keys are merged in. Subclasses hook in through onSmsSuccess and
 * onRequestFailed, which are both empty here.
 */
package com.netease.epay.sdk.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Iterator;

import org.json.JSONObject;

public class SmsRequestFragment extends SdkFragment {

    public void sendRequest(JSONObject jsonObject) {
        // A null jsonObject sends only the base fields. Otherwise every caller key is written with
        // LogicUtil.jsonPut after the base fields are built.
        JSONObject request = new JsonBuilder().addBizType().build();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(request, key, jsonObject.opt(key));
            }
        }
        // The result goes to requestCallback. getActivity() is null if the fragment is not
        // attached when sendRequest runs.
        HttpClient.startRequest(decodeString(0, 21, 6649), request,
                false, getActivity(), requestCallback);
    }

    private NetCallback requestCallback = new NetCallback<Object>() {
        private final short[] encodedStrings = new short[]{17688, 17675, 17692, 17671, 17672, 17687, 17725, 17667, 17693, 25998, 25998, 25998,
                25998, 25998, 25998};

        @Override
        public void success(FragmentActivity activity, Object data) {
            // Runs in this order: the subclass hook first, then a dismissal that skips the
            // state-loss check, then the controller report carrying getActivity(), which deal
            // finishes.
            onSmsSuccess();

            dismissAllowingStateLoss();

            VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(0, 9, 17774));

            if (verifySmsController != null) {
                // The success code is decoded from the callback's own table, and the message is
                // null.
                verifySmsController.deal(new BaseEvent(decodeString(9, 15, 26046), null, getActivity()));
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // Failures are passed only to the hook; nothing is reported to the controller from
            // here, and false is returned.
            onRequestFailed(response);
            return false;
        }

        // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];

            for(int i = 0; i < end - start; ++i) {
                chars[i] = (char)(encodedStrings[start + i] ^ key);
            }

            return new String(chars);
        }
    };

    /**
     * Empty by default; it runs before the fragment dismisses itself.
     */
    protected void onSmsSuccess() {

    }

    protected void onRequestFailed(NewBaseResponse response) {

    }

    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    private static short[] encodedStrings = new short[]{6538, 6556, 6554, 6540, 6539, 6544, 6541, 6528, 6566, 6543, 6552, 6549, 6544, 6557,
            6552, 6541, 6556, 6615, 6545, 6541, 6548};
}
