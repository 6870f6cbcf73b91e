/*
 * Runs the main payment flow. The constructor reads payment options from the JSON parameter and
 * copies the bus account id into the shared PayData.mainAccountId, which deal reads later. start
 * opens one of three activities. deal clears requestId and drops the fingerprint token after a
 * failure. When eligible is true, deal routes a follow-up controller carrying the account id, a
 * fixed id of 1 and the success flag. Finally it exits through the callback or the SDK exit.
 * onDestroy resets the shared PayData once the controller is destroyed.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.ui.CreditPayActivity;
import com.netease.epay.sdk.pay.ui.OrderInfoActivity;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayController extends BaseController {

    // XOR-encoded string table, decoded by decodeString
    private static short[] ENCODED_STRINGS = {9048, 9052, 9024, 9034, 9026, 9081, 9032, 9040, 9056, 9037, 5173, 5167, 5135, 5172,
            5171, 5163, 5132, 5181, 5157, 5169, 5177, 5170, 5160, 5144, 5177, 5160, 5181, 5173, 5168, 9341, 9319, 9298,
            9333, 9343, 9329, 9281, 9338, 9341, 9339, 9338, 1491, 1481, 1529, 1480, 1503, 1502, 1491, 1486, 1514, 1499,
            1475, 827, 814, 814, 827, 825, 818, 8535, 8518, 8542, 8554, 8514, 8531, 8527, 8520, 8515, 8557, 8532, 8520,
            8521, 2205, 2188, 2196, 2220, 2176, 2178, 2200, 2179, 2201, 2215, 2206, 2178, 2179, 480, 487, 511, 486, 482,
            492, 459, 496, 449, 444, 8949, 8943, 8911, 8937, 8940, 8940, 8947, 8942, 8936, 8908, 8957, 8933, 4846, 4840,
            4845, 4845, 4850, 4847, 4841, 4814, 4842, 4852, 4841, 4862, 4853, 4828, 4862, 4862, 4850, 4840, 4851, 4841,
            10066, 10074, 10061, 10076, 10071, 10078, 10065, 10059, 10088, 10078, 10067, 10067, 10074, 10059, 10095,
            10078, 10054, 10092, 10059, 10061, 10078, 10059, 10074, 10072, 10054, -4149, -4153, -4145, -4152, -4121,
            -4155, -4155, -4151, -4141, -4152, -4142, -4113, -4158, -2633, -2656, -2650, -2628, -2629, -2640, -2650,
            -2650, -2687, -2644, -2651, -2640, -1019, -993, -964, -1011, -1003, -961, -999, -1009, -1009, -1015, -993,
            -993, -1357, -1353, -1367, -1356, -1373, -1368, -1407, -1373, -1373, -1361, -1355, -1362, -1356, -20396,
            -20411, -20387, -20476, -20409, -20400, -20394, -20408, -20476, -20405, -20406, -20384, -20415, -20393,
            -20400, -20394, -20405, -20387};

    /**
     * Opens OrderInfoActivity only when creditPay is false and hasExtraParam is false.
     */
    public boolean showOrderInfo;

    public String payType;

    public String orderNo;

    public String agreementNo;

    public String merchantId;

    public boolean needSign;

    /**
     * Defaults to false; when true, start opens the credit pay page ahead of every other option.
     */
    private boolean creditPay;

    public boolean skipConfirm;

    public boolean showLoading;

    public boolean autoExit;

    public boolean showDialog;

    public boolean hasExtraParam = false;

    /**
     * True only if the incoming flag, which defaults to true, holds and checkEligible's conditions
     * pass.
     */
    public boolean eligible;

    /**
     * Set by setRequestId and always cleared at the start of deal, so it does not outlive one
     * result.
     */
    private String requestId;
    /** The outcome of re-signing the card, set before PayingActivity starts again. */
    public String resignResult;

    public PayController(JSONObject param, ControllerCallback callback) {
        super(param, callback);
        payType = param.optString(decodeString(0, 10, 9001));
        showOrderInfo = param.optBoolean(decodeString(10, 29, 5212));
        needSign = param.optBoolean(decodeString(29, 40, 9236));
        creditPay = param.optBoolean(decodeString(40, 51, 1466), false);
        orderNo = param.optString(decodeString(51, 57, 858));
        agreementNo = param.optString(decodeString(57, 70, 8487));
        merchantId = param.optString(decodeString(70, 83, 2285));
        // Keys missing from param give false for skipConfirm and true for showDialog; the other
        // optBoolean reads default to false.
        skipConfirm = param.optBoolean(decodeString(83, 93, 393), false);
        showDialog = param.optBoolean(decodeString(93, 105, 8860), true);
        // Must come after payType and agreementNo are read. Before that they are null,
        // TextUtils.isEmpty treats null as empty, and eligible could wrongly come out true.
        eligible = checkEligible(param.optBoolean(decodeString(105, 125, 4765), true));
        if (!TextUtils.isEmpty(getBus().appParam)) {
            try {
                hasExtraParam = new JSONObject(getBus().appParam).optJSONObject(decodeString(125, 150, 10047)) != null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // deal reads this shared value, not a field, when it builds the routed parameter.
        PayData.mainAccountId = getBus().accountId;
    }

    /**
     * Example: flag true, payType "", biz type 801 and agreementNo "" give true. Any non-empty
     * payType or agreementNo, or biz type 802, gives false.
     */
    private boolean checkEligible(boolean eligible) {
        return eligible && TextUtils.isEmpty(payType) &&
                CoreData.biz.type() != BizType.ADD_CARD_PAY && TextUtils.isEmpty(agreementNo);
    }

    @Override
    public void start(Context activity) {
        if (creditPay) {
            CreditPayActivity.start(activity);
        } else if (showOrderInfo && !hasExtraParam) {
            JumpUtil.go2Activity(activity, OrderInfoActivity.class, null);
        } else {
            PayingActivity.start(activity);
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public void deal(BaseEvent event) {
        requestId = null;
        // A failed event with a pending fingerprint request removes the stored fingerprint token
        // using the event's activity.
        if (!event.isSuccess && PayData.todoFingerRequest != null) {
            FingerPrintHelper.deleteToken(event.activity);
        }

        if (eligible) {
            JSONObject param = new JSONObject();
            String mainAccountId = PayData.mainAccountId;
            LogicUtil.jsonPut(param, decodeString(150, 163, -4186), mainAccountId);
            Integer id = 1;
            LogicUtil.jsonPut(param, decodeString(163, 175, -2603), id);
            Boolean isSuccess = event.isSuccess;
            LogicUtil.jsonPut(param, decodeString(175, 187, -916), isSuccess);
            // The routed controller's result is ignored by the empty callback, and the exit below
            // runs without waiting for it.
            ControllerRouter.route(decodeString(187, 200, -1344),
                    event.activity, param, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {

                        }
                    });
        }

        // Without a callback the SDK exits directly and finishWithResult is skipped, so this path
        // does not finish the event's activity here.
        if (this.callback == null) {
            exitSDK(event);
            return;
        }
        finishWithResult(event);
    }

    /**
     * Closes the event's activity first, then reports only the event's code and message to the
     * callback, passing null for the other two result values.
     */
    private void finishWithResult(BaseEvent event) {
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        if (this.callback != null) {
            ControllerResult result = new ControllerResult(event.code, event.msg, null, null);
            exitByCallBack(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared PayData after the base cleanup, so later flows do not see this
        // payment's data.
        PayData.resetData();
        LogUtil.d(decodeString(200, 218, -20444));
    }

    /**
     * Same XOR decoder as the table above; start to end must lie within ENCODED_STRINGS.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }
}
