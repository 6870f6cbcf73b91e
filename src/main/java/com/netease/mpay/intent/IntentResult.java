/*
 * The outcome of a payment screen: the stage it ended in, a code (0 success, 1 channel error,
 * 2 unknown, 3 logout, 4 cancel, see PayResultDispatcher), the channel's PaymentResult, a message,
 * the pay channel and whether every open payment screen should close. It travels back to the
 * launching screen in the result Intent and is rebuilt there by AuthResult.parse.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.PaymentResult;
import com.netease.mpay.server.response.OrderInit;

public class IntentResult extends AuthResult {

    /**
     * Where in the payment the result was produced.
     */
    public enum LoginStage {
        DEFAULT, CHANNEL, PAY_CHANNEL, PAY, LINK_PAY, QUERY_RESULT, BRIDGE, CONTINUE, RETURN,
        BACK, CANCELLED, CLOSE, CLOSED, EXIT, LOGOUT
    }

    public LoginStage stage;
    public int code;
    public PaymentResult result;
    // The same channel result, as the deposit screens read it.
    public PaymentResult paymentResult;
    public String message;
    public OrderInit.PayChannel channel;
    // True when every payment screen should close, not only this one.
    public boolean cancelAll;
    // True when the pay channel itself failed (a channel error, not an order error), so the
    // checkout may offer the other channels.
    public boolean channelFailed;

    public IntentResult(LoginStage stage, int code, PaymentResult result, String message,
                        OrderInit.PayChannel channel, boolean cancelAll) {
        super(Activity.RESULT_OK, null);
        this.stage = stage;
        this.code = code;
        this.result = result;
        this.paymentResult = result;
        this.message = message;
        this.channel = channel;
        this.cancelAll = cancelAll;
        this.channelFailed = result == PaymentResult.PAY_CHANNEL_ERROR;
    }

    // Reads a result back from the Intent that toIntent wrote.
    protected IntentResult(int resultCode, Intent data) {
        super(resultCode, data);
        int stageIndex = data.getIntExtra(IntentKeys.ROUTE_TYPE.getKey(), 0);
        LoginStage[] stages = LoginStage.values();
        this.stage = stageIndex >= 0 && stageIndex < stages.length ? stages[stageIndex] : LoginStage.DEFAULT;
        this.code = data.getIntExtra(IntentKeys.RESULT_CODE.getKey(), 2);
        this.result = (PaymentResult) data.getSerializableExtra(IntentKeys.PAYMENT_RESULT.getKey());
        this.paymentResult = this.result;
        this.message = data.getStringExtra(IntentKeys.RESULT_MESSAGE.getKey());
        this.channel = data.getParcelableExtra(IntentKeys.PAY_CHANNEL.getKey());
        this.cancelAll = data.getBooleanExtra(IntentKeys.RETRYABLE.getKey(), false);
        this.channelFailed = result == PaymentResult.PAY_CHANNEL_ERROR;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    // A result after which the payment is over: success, logout, cancel, or a close of all screens.
    public boolean isFinal() {
        return code == 0 || code == 3 || code == 4 || cancelAll;
    }

    public boolean isFinishing() {
        return isFinal();
    }

    // Final results are reported as they are; others go back to the screen that asked.
    public boolean isReportable() {
        return isFinal();
    }

    @Override
    protected Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.ROUTE_TYPE.getKey(), stage != null ? stage.ordinal() : 0);
        intent.putExtra(IntentKeys.RESULT_CODE.getKey(), code);
        intent.putExtra(IntentKeys.PAYMENT_RESULT.getKey(), result);
        intent.putExtra(IntentKeys.RESULT_MESSAGE.getKey(), message);
        intent.putExtra(IntentKeys.PAY_CHANNEL.getKey(), channel);
        intent.putExtra(IntentKeys.RETRYABLE.getKey(), cancelAll);
        return intent;
    }
}
