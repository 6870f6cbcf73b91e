/*
 * Turns a finished payment step into an IntentResult and dispatches it to the held activity. How
 * the result is built depends on the runtime type of the IntentArgs. A ChannelPayArgs supplies its
 * PayChannel and also reports tracking events. A CallbackPayIntent gets its callback invoked after
 * dispatch. A PaymentIntent gets a new PayChannel whose channelId is the intent's extra. The
 * notify helpers all end in notifyFinishWithFlag and pair fixed codes with PaymentResult
 * constants: 0 success, 1 channel error, 2 unknown, 3 logout, 4 cancel.
 */
package com.netease.mpay;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.intent.CallbackPayIntent;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.MCountTracker;

public class PayResultDispatcher {

    /**
     * Read only through $; each string is the slice from the first index up to, but not including,
     * the second, with every entry XORed by the key.
     */
    private static short[] $ = new short[]{3036, 3022, 3010, 3027, 3010, 3013, 3035, 3018, 3026, 3742, 3727, 3716, 3738, 3723,
            3731, 2874, 2855, 2867, 2864, 2871, 2875, 2658, 2657, 2670, 2667, 2659, 2657, 2674, 2660, 9316, 9314, 9332,
            9332, 9330, 9316, 9316, 5361, 5354, 5359, 5354, 5355, 5363, 5354, 6384, 6391, 6399, 6394};

    private Activity activity;
    private IntentArgs intentSource;

    // Decodes an XOR-masked string from the table above.
    private static String $(int i, int i2, int i3) {
        // The result length is i2 - i, so i2 below i makes the array size negative and throws.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ $[i + i4]);
        }
        return new String(cArr);
    }

    public PayResultDispatcher(Activity activity, IntentArgs intentSource) {
        this.activity = activity;
        this.intentSource = intentSource;
    }

    /**
     * Reports only for channel ids equal to one of four fixed strings; a null or empty id returns
     * at once. Success is sent with reportEventPair. PAY_CHANNEL_UNKNOWN gets one event name and
     * every other non-success result gets another, both with the result's code and message.
     */
    private void showChannelResult(OrderInit.PayChannel payChannel, PaymentResult result) {
        String payChannelId = payChannel.channelId;
        if (TextUtils.isEmpty(payChannelId)) {
            return;
        }
        if (payChannelId.equals($(21, 29, 2560)) || payChannelId.equals($(15, 21, 2898))
                || payChannelId.equals($(0, 9, 2987)) || payChannelId.equals($(9, 15, 3818))) {
            if (result.isSuccess()) {
                MCountTracker.reportEventPair(activity, payChannelId,
                        $(29, 36, 9239));
            } else {
                // This is an identity comparison, so only the PAY_CHANNEL_UNKNOWN constant itself
                // takes this branch.
                if (PaymentResult.PAY_CHANNEL_UNKNOWN == result) {
                    MCountTracker.reportEventWithValue(activity, payChannelId,
                            $(36, 43, 5252), result.getCode(),
                            result.getMessage());
                } else {
                    MCountTracker.reportEventWithValue(activity, payChannelId,
                            $(43, 47, 6294), result.getCode(),
                            result.getMessage());
                }

            }
        }
    }


    public void notifySuccess(IntentResult.LoginStage stage) {
        notifyFinish(stage, 0, PaymentResult.SUCCESS, null);
    }

    public void notifyChannelError(IntentResult.LoginStage stage, String reason) {
        notifyFinish(stage, 1, PaymentResult.PAY_CHANNEL_ERROR, reason);
    }

    public void notifyFinish(IntentResult.LoginStage stage, int code, PaymentResult channelResult, String message) {
        notifyFinishWithFlag(stage, code, channelResult, message, false);
    }

    public void notifyFinishWithFlag(IntentResult.LoginStage stage, int code, PaymentResult channelResult, String message, boolean cancelAll) {
        OrderInit.PayChannel payChannel;
        PaymentCallback callback = null;
        // The branches are tried in order and the first match wins. With no recognised type, the
        // result is dispatched with a null channel.
        if (intentSource instanceof ChannelPayArgs) {
            payChannel = ((ChannelPayArgs)intentSource).payChannel;
            // A null channelResult only skips tracking; the result is still dispatched with the
            // intent's channel.
            if (channelResult != null) {
                showChannelResult(payChannel, channelResult);
            }
        } else if (intentSource instanceof CallbackPayIntent) {
            payChannel = null;
            callback = ((CallbackPayIntent)intentSource).callback;
        } else if (intentSource instanceof PaymentIntent) {
            payChannel = new OrderInit.PayChannel();
            payChannel.channelId = ((PaymentIntent)intentSource).extra;
        } else {
            payChannel = null;
        }
        // Every notify helper passes cancelAll as false; only direct callers of this method can
        // set it.
        IntentResult result = new IntentResult(stage, code, channelResult,
                message, payChannel, cancelAll);
        result.dispatch(this.activity);
        // The callback runs only for a CallbackPayIntent and only after dispatch. It receives the
        // same code and channelResult, but not the message.
        if (callback != null) {
            callback.onFinish(code, channelResult);
        }
    }


    public void notifyLogout(IntentResult.LoginStage stage, String reason) {
        notifyFinish(stage, 3, PaymentResult.USER_LOGOUT, reason);
    }

    public void notifyCancel(IntentResult.LoginStage stage) {
        notifyFinish(stage, 4, PaymentResult.USER_CANCEL, null);
    }

    public void notifyUnknown(IntentResult.LoginStage stage) {
        notifyFinish(stage, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
    }

}
