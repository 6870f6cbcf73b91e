/*
 * Receives a card-binding result from a web page through the JS bridge, parses it into
 * OneKeyAddCardResult, and completes the card flow. It broadcasts any new quickPayId and shows the
 * error text on failure. After a successful bind, if the card controller holds a ticket, it sends
 * a set-password request before delivering; otherwise it delivers at once. Delivery broadcasts a
 * close notice, finishes the web activity and passes a CardAddResult to
 * AddOrVerifyCardController.deal(). The JS callback is always confirmed with code 0, whatever
 * happened.
 */
package com.netease.epay.sdk.card.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.CardAddResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

/**
 * desc :由jsbridge接收到绑卡结果
 */
public class OneKeyAddCardHandler extends FinanceHandler {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject req) {
        return parseResult(req);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback callback) {
        processAddCardResult(webView, context, (OneKeyAddCardResult) msg, callback);
    }

    protected void processAddCardResult(WebView webView, Context context, OneKeyAddCardResult result, JsCallback callback) {

        FragmentActivity activity = null;
        // The host activity is taken from the WebView's context. If that context is not a
        // FragmentActivity, nothing is broadcast or delivered and only the JS confirm is sent.
        if (webView != null && webView.getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) webView.getContext();
        }

        if (result != null && activity != null) {

            // The quickPayId broadcast goes out whenever an id is present, even when the result is
            // a failure.
            if (!TextUtils.isEmpty(result.quickPayId)) {
                //broadcast the new quickPayId
                Intent intent = new Intent(decodeString(30, 63, 4739));
                intent.putExtra(decodeString(63, 73, 3089), result.quickPayId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            // Success leaves errMsg null, so the toast appears only for a failure with a non-empty
            // errorDesc.
            String errMsg = result.isSuccess() ? null : result.errorDesc;
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.show(activity, errMsg);
            }

            String ctrlKey = decodeString(73, 77, 7079);
            // The same key is later passed to getBusByCtrlKey, so the factor comes from this
            // flow's bus. If no controller is registered, nothing is delivered.
            final AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(ctrlKey);

            if (controller != null) {

                // A failed bind or an empty ticket skips the password step and delivers with
                // shortPwdSet set to false.
                if (result.isSuccess() && !TextUtils.isEmpty(controller.getTicket())) {
                    //assemble set pwd msg
                    JSONObject req = AddOrVerifyCardController.buildBizJson().build();
                    //ticket and factor
                    String ticket = controller.getTicket();
                    LogicUtil.jsonPut(req, decodeString(77, 88, 4422), ticket);

                    JSONObject factor = LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey(ctrlKey));
                    LogicUtil.jsonPut(req, decodeString(88, 108, 482), factor);
                    //set pwd
                    final FragmentActivity finalActivity = activity;
                    HttpClient.startRequest(decodeString(108, 129, 2880), req, false, activity, new SetPwdNetCallBack(activity) {
                        @Override
                        protected void goNextStep(boolean isShortPwdSet) {
                            finishAndDeliverResult(controller, result, isShortPwdSet, finalActivity);
                        }
                    });
                } else {
                    finishAndDeliverResult(controller, result, false, activity);
                }
            }

        }

        // Confirmed with code 0 and no data in every case, including a null result or no activity.
        callback.confirm(createRep(0, null));
    }

    protected OneKeyAddCardResult parseResult(JSONObject object) {
        return new OneKeyAddCardResult(object);
    }

    /**
     * Broadcasts the close notice and finishes the activity before calling deal(). deal() clears
     * the controller's ticket, so a later bind result skips the password step.
     */
    private void finishAndDeliverResult(AddOrVerifyCardController controller, OneKeyAddCardResult bindResult, boolean setPwdResult, FragmentActivity activity) {

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(decodeString(0, 30, 1484)));
        activity.finish();
        CardAddResult csResult = new CardAddResult();
        csResult.quickPayId = bindResult.quickPayId;
        csResult.shortPwdSet = setPwdResult;
        // The message is null on success and errorDesc on failure, and retCode becomes the event
        // code.
        BaseEvent event = new BaseEvent(bindResult.retCode, bindResult.isSuccess() ? null : bindResult.errorDesc);
        event.obj = csResult;
        controller.deal(event);
    }


    private static short[] encodedStrings = new short[]{1453, 1455, 1464, 1445, 1443, 1442, 1427, 1443, 1442, 1449, 1427, 1447, 1449, 1461, 1427, 1453, 1448, 1448, 1427, 1455, 1453, 1470, 1448, 1427, 1450, 1445, 1442, 1445, 1471, 1444, 4832, 4844, 4846, 4781, 4845, 4838, 4855, 4838, 4834, 4848, 4838, 4781, 4838, 4851, 4834, 4858, 4781, 4848, 4839, 4840, 4781, 4834, 4839, 4839, 4781, 4832, 4834, 4849, 4839, 4781, 4848, 4854, 4832, 3168, 3172, 3192, 3186, 3194, 3137, 3184, 3176, 3160, 3189, 7108, 7110, 7125, 7107, 4405, 4398, 4393, 4404, 4402, 4374, 4391, 4415, 4374, 4401, 4386, 401, 394, 397, 400, 406, 434, 405, 390, 423, 396, 385, 397, 390, 391, 420, 387, 385, 406, 397, 400, 2867, 2853, 2868, 2847, 2867, 2856, 2863, 2866, 2868, 2847, 2864, 2849, 2873, 2847, 2864, 2871, 2852, 2926, 2856, 2868, 2861};

    /**
     * Rebuilds a string from entries i to i4 - 1, each XOR-ed with i5. For example, (0, 30, 1484)
     * yields 30 chars.
     */
    private static String decodeString(int i, int i4, int i5) {
        int i2 = i4 - i;
        char[] charArray = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            charArray[i3] = (char) (encodedStrings[i + i3] ^ i5);
        }
        return new String(charArray);
    }
}
