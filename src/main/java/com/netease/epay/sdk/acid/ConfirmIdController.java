/*
 * Controller for an identity-confirmation flow. The constructor keeps two strings from the launch
 * JSON. start opens PrepareActivity. deal finishes the event's activity and ends the flow, through
 * the callback when there is one and through exitSDK otherwise. Screens look up the running
 * instance with getInstance and read the flow id and button text from it.
 */
package com.netease.epay.sdk.acid;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.acid.ui.PrepareActivity;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ConfirmIdController extends BaseController {

    private String flowId;
    private String buttonText;

    public ConfirmIdController(JSONObject jsonParam, ControllerCallback callback) {
        super(jsonParam, callback);
        // With null params both fields stay null, while a present object with a missing key yields
        // an empty string from optString.
        if (jsonParam != null) {
            flowId = jsonParam.optString(decode(0, 4, 28));
            buttonText = jsonParam.optString(decode(4, 13, 8851));
        }
    }

    @Override
    public void start(Context context) {
        // The base start always runs, but a null context opens no screen.
        super.start(context);
        if (context != null) {
            context.startActivity(new Intent(context, PrepareActivity.class));
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // Only a live activity is finished, so an activity that is already closing is left alone.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }

    public static ConfirmIdController getInstance() {
        // Returns null when no controller is registered under this key, and the cast throws if a
        // controller of another type is registered there.
        return (ConfirmIdController) ControllerRouter.getController(decode(13, 22, 1672));
    }

    public String getFlowId() {
        return flowId;
    }
    public String getButtonText() {
        return  buttonText;
    }
    private static short[] t = {105, 105, 117, 120, 8945, 8935, 8957, 8896, 8935, 8929, 8954, 8957, 8948, 1771, 1767, 1766, 1774, 1761, 1786, 1765, 1729, 1740};

    /**
     * Same XOR lookup as in the other classes, reading this class's own t.
     */
    private static String decode(int x, int y, int key) {
        char[] arr = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            arr[i] = (char) (t[x + i] ^ key);
        }
        return new String(arr);
    }
}
