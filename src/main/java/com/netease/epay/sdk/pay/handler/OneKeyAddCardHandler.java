/*
 * Finishes one-key card binding from a web page result. A failed result, or one with no
 * quickPayId, shows errorDesc as a toast and closes the page. Otherwise the handler broadcasts the
 * new quickPayId locally and stores it as payType on the pay controller. When that controller has
 * a request id, it sends a request carrying that id and a risk factor, and
 * SetPwdNetCallBack.goNextStep then confirms and closes. Every exit confirms with code 0 and calls
 * finishActivity, which broadcasts another local intent, starts PayingActivity and finishes the
 * current activity.
 */
package com.netease.epay.sdk.pay.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class OneKeyAddCardHandler extends FinanceHandler {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msg) {
        return parseMsg(msg);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg baseMsg, final JsCallback callback) {
        handleResult(view, context, (OneKeyAddCardResult) baseMsg, callback);
    }

    protected void handleResult(WebView view, Context context, OneKeyAddCardResult msg, final JsCallback callback) {
        // The activity comes from the WebView's context, not from the context argument. When the
        // view is null or its context is not a FragmentActivity, the toast, broadcasts and
        // finishing are all skipped, but the callback is still confirmed.
        final FragmentActivity activity = view != null && view.getContext() instanceof FragmentActivity ? (FragmentActivity) view.getContext() : null;
        // Three ways to fail: no message, a message reporting failure, or success with an empty
        // quickPayId.
        if (msg == null || !msg.isSuccess() || TextUtils.isEmpty(msg.quickPayId)) {
            if (activity != null && msg != null && !TextUtils.isEmpty(msg.errorDesc)) {
                ToastUtil.show(activity, msg.errorDesc); //新卡添加失败，需要展示错误信息
            }
            callback.confirm(createRep(0, null));
            finishActivity(activity);
            return;
        }

        // The broadcast goes out before the controller is looked up, so listeners learn the new
        // card even if the flow stops below.
        if (activity != null) {
            Intent i = new Intent(decode(30, 63, 3578));
            String quickPayId = msg.quickPayId;
            i.putExtra(decode(63, 73, 5231), quickPayId);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        }

        final PayController payController = (PayController) ControllerRouter.getController(decode(73, 76, 7996));
        if (payController == null) {
            callback.confirm(createRep(0, null));
            finishActivity(activity);
            return;
        }
        // payType is overwritten with the new card's quickPayId whether or not the request below
        // is sent.
        payController.payType = msg.quickPayId;

        // Without a request id no request is made. The page is confirmed and closed right away.
        if (TextUtils.isEmpty(payController.getRequestId())) {
            callback.confirm(createRep(0, null));
            finishActivity(activity);
            return;
        }
        JSONObject reqJson = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(reqJson, decode(76, 87, 6970), payController.getRequestId());
        // The factor is built from the bus found by controller key and is nested in reqJson under
        // its own key.
        JSONObject factor = LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey(decode(87, 91, 3250)));
        LogicUtil.jsonPut(reqJson, decode(91, 111, 7516), factor);
        final FragmentActivity finalActivity = activity;
        // goNextStep ignores setPwd, so both of its outcomes confirm and close the page in the
        // same way.
        SetPwdNetCallBack callback0 = new SetPwdNetCallBack(activity) {
            @Override
            protected void goNextStep(boolean setPwd) {
                callback.confirm(createRep(0, null));
                finishActivity(finalActivity);
            }
        };
        HttpClient.startRequest(decode(111, 132, 8758), reqJson, false, activity, callback0);
    }

    /**
     * Does nothing for a null activity. Otherwise the order is: broadcast, start PayingActivity,
     * then finish this activity.
     */
    private void finishActivity(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(decode(0, 30, 1179)));
        PayingActivity.start(activity);
        activity.finish();
    }

    protected OneKeyAddCardResult parseMsg(JSONObject msg) {
        return new OneKeyAddCardResult(msg);
    }
    private static short[] encoded = {1274, 1272, 1263, 1266, 1268, 1269, 1220, 1268, 1269, 1278, 1220, 1264, 1278, 1250, 1220, 1274, 1279, 1279, 1220, 1272, 1274, 1257, 1279, 1220, 1277, 1266, 1269, 1266, 1256, 1267, 3481, 3477, 3479, 3540, 3476, 3487, 3470, 3487, 3483, 3465, 3487, 3540, 3487, 3466, 3483, 3459, 3540, 3465, 3486, 3473, 3540, 3483, 3486, 3486, 3540, 3481, 3483, 3464, 3486, 3540, 3465, 3471, 3481, 5150, 5146, 5126, 5132, 5124, 5183, 5134, 5142, 5158, 5131, 8012, 8029, 8005, 6985, 6994, 6997, 6984, 6990, 7018, 7003, 6979, 7018, 6989, 7006, 3281, 3283, 3264, 3286, 7471, 7476, 7475, 7470, 7464, 7436, 7467, 7480, 7449, 7474, 7487, 7475, 7480, 7481, 7450, 7485, 7487, 7464, 7475, 7470, 8773, 8787, 8770, 8809, 8773, 8798, 8793, 8772, 8770, 8809, 8774, 8791, 8783, 8809, 8774, 8769, 8786, 8728, 8798, 8770, 8795};
    /**
     * Reads entries off through len - 1, each XORed with key. decode(30, 63, 3578) yields 33
     * characters.
     */
    private static String decode(int off, int len, int key) {
        final char[] charArray = new char[len - off];
        for (int i = 0; i < len - off; i++) {
            charArray[i] = (char) (encoded[off + i] ^ key);
        }
        return new String(charArray);
    }
}
