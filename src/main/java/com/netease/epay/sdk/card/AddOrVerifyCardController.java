/*
 * Runs the add-or-verify-card flow. The constructor reads its settings from the JSON passed in.
 * start() registers a hybrid handler and opens either the add-card screen or the validate-card
 * screen, depending on the scene type. deal() turns the event from the finished flow into a result
 * for the caller, or into an SDK exit. buildBizJson() finds the live controller through
 * ControllerRouter and derives the bus and biz type from its sceneType, so the builder stays empty
 * while no controller is registered under that key.
 */
package com.netease.epay.sdk.card;

import android.app.Activity;
import android.content.Context;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.card.model.CardAddResult;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc :负责添加或验证银行卡
 */
public class AddOrVerifyCardController extends BaseController {
    /**
     * Decides both which screen start() opens and which biz type buildBizJson() sets.
     */
    public int sceneType;

    /**
     * Kept for a later password step. OneKeyAddCardHandler requests a password only when this is
     * non-empty.
     */
    private String ticket;

    public Card card;

    public String quickPayId;
    public String orderId;

    private boolean needValidate;
    /**
     * When this is true and the event succeeded, deal() leaves the activity open and hands it on
     * in the ControllerResult. In every other case the activity is finished and passed on as null.
     */
    private boolean finishOnFailure;

    public AddOrVerifyCardController(JSONObject data, ControllerCallback callback) {
        super(data, callback);
        try {
            finishOnFailure = data.optBoolean(decodeString(0, 14, 8139));
            // getInt is the only strict read here. A missing or non-numeric value throws
            // JSONException, which sneakyThrow rethrows unchecked. The other fields fall back to
            // opt defaults.
            sceneType = data.getInt(decodeString(14, 18, 9301));
            quickPayId = data.optString(decodeString(18, 22, 5912));
            // opt returns the raw stored object, so this entry must hold a Card instance or
            // nothing. Any other type fails the cast.
            card = (Card) data.opt(decodeString(22, 32, 4582));
            ticket = data.optString(decodeString(32, 42, 1556));
            orderId = data.optString(decodeString(42, 63, 330));
            needValidate = data.optBoolean(decodeString(63, 76, 2418));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void deal(BaseEvent event) {
        // Cleared first, so getTicket() returns null once the flow has ended.
        ticket = null;

        // An obj that is not a CardAddResult counts as no result: info stays empty and the exit id
        // is null.
        CardAddResult result = (event.obj instanceof CardAddResult ? (CardAddResult) event.obj : null);
        if (callback == null) {
            // With no callback the SDK exits directly, passing only the new quickPayId.
            exitSDK(event, result != null ? result.quickPayId : null);
        } else {
            // For example, finishOnFailure true with a successful event keeps the activity, while
            // finishOnFailure false always finishes it.
            if (!finishOnFailure || !event.isSuccess) {
                finishActivity(event.activity);
                event.activity = null;
            }

            JSONObject info = new JSONObject();
            if (result != null) {
                try {
                    info.put(decodeString(99, 109, -4282), result.quickPayId);
                    info.put(decodeString(109, 117, -568), result.shortPwdSet);
                    info.put(decodeString(117, 128, -3134), result.orderId);
                } catch (JSONException e) {
                    // A failed put is only logged, and the result is still delivered with whatever
                    // fields were already added.
                    e.printStackTrace();
                }
            }

            exitByCallBack(new ControllerResult(event.code, event.msg, info, event.activity));
        }

    }

    @Override
    public void start(Context context) {
        Hybrid.addHandlerType(decodeString(128, 147, -9001), com.netease.epay.sdk.card.hybrid.OneKeyAddCardHandler.class);
        int type = sceneType;
        // these scene types go straight to adding a card
        if (type == 3 || type == 4 || type == 8 || type == 10 || type == 9 || type == 11) {
            CardNavigator.openAddCard(context, sceneType);
        } else {
            CardNavigator.openValidateCard(context, sceneType, needValidate);
        }
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * 关闭activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The card flow that runs now, or null. */
    public static AddOrVerifyCardController getRunning() {
        return (AddOrVerifyCardController) ControllerRouter.getController(decodeString(76, 80, 8121));
    }

    public static JsonBuilder buildBizJson() {
        JsonBuilder builder = new JsonBuilder();

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decodeString(76, 80, 8121));
        if (controller == null) {
            return builder;
        }

        builder.bus(controller.getBus());

        // Types 6 and 7 call addBizType(true) and set no explicit biz type. Types 4 and 11 share
        // one fixed value, and types 9 and 10 use the deposit and withdraw values.
        if (controller.sceneType == 6 || controller.sceneType == 7) {
            builder.addBizType(true);
        } else if (controller.sceneType == 4 || controller.sceneType == 11) {
            builder.addBizType();
            builder.setBizType(decodeString(92, 99, 9337));
        } else if (controller.sceneType == 9) {
            builder.addBizType();
            builder.setBizType(BizType.BIZ_DEPOSIT.getEpayNetReqVal(false));
        } else if (controller.sceneType == 10) {
            builder.addBizType();
            builder.setBizType(BizType.BIZ_WITHDRAW.getEpayNetReqVal(false));
        } else {
            builder.addBizType();
            // The fallback biz type is set only when CoreData.biz yields no network value;
            // otherwise nothing is set here.
            if (CoreData.biz.getEpayNetReqVal(false) == null) {
                builder.setBizType(decodeString(80, 92, 3337));
            }
        }

        return builder;
    }


    private static short[] encodedStrings = new short[]{8098, 8120, 8069, 8110, 8110, 8111, 8074, 8104, 8127, 8098, 8125, 8098, 8127, 8114, 9249, 9260, 9253, 9264, 5965, 5965, 5969, 5980, 4500, 4483, 4533, 4495, 4481, 4488, 4517, 4487, 4500, 4482, 1648, 1635, 1639, 1636, 1616, 1649, 1655, 1659, 1648, 1649, 315, 316, 290, 319, 299, 277, 300, 291, 292, 291, 313, 290, 264, 318, 292, 281, 318, 312, 291, 292, 301, 2331, 2305, 2337, 2335, 2305, 2340, 2327, 2304, 2331, 2324, 2331, 2327, 2326, 8154, 8152, 8139, 8157, 3448, 3452, 3424, 3434, 3426, 3417, 3432, 3440, 3418, 3424, 3438, 3431, 9228, 9225, 9246, 9227, 9240, 9245, 9244, -4297, -4301, -4305, -4315, -4307, -4330, -4313, -4289, -4337, -4318, -607, -581, -613, -595, -580, -616, -581, -577, -3153, -3155, -3168, -3157, -3154, -3161, -3182, -3158, -3155, -3156, -3161, -9032, -9031, -9038, -9060, -9038, -9042, -9066, -9037, -9037, -9068, -9034, -9051, -9037, -9083, -9038, -9052, -9054, -9029, -9053};

    /**
     * Rebuilds a string from entries i to i4 - 1, each XOR-ed with i5.
     */
    private static String decodeString(int i, int i4, int i5) {
        int i2 = i4 - i;
        char[] charArray = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            charArray[i3] = (char) (encodedStrings[i + i3] ^ i5);
        }
        return new String(charArray);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
