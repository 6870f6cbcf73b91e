/*
 * The outcome of a payment screen: the stage it ended in, a code (0 success, 1 channel error,
 * 2 unknown, 3 logout, 4 cancel, see PayResultDispatcher), the channel's PaymentResult, a message,
 * the pay channel and whether that channel failed in a way the checkout may switch away from (the
 * result page's deferred failure). It travels back to the launching screen in the result Intent
 * and is rebuilt there by AuthResult.parse.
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
    // True when the pay channel failed and the server lets the user pay with another one, so the
    // checkout drops it and offers the others; any other failure is reported to the game.
    public boolean channelFailed;

    public IntentResult(LoginStage stage, int code, PaymentResult result, String message,
                        OrderInit.PayChannel channel, boolean channelFailed) {
        super(Activity.RESULT_OK, null);
        this.stage = stage;
        this.code = code;
        this.result = result;
        this.paymentResult = result;
        this.message = message;
        this.channel = channel;
        this.channelFailed = channelFailed;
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
        this.channelFailed = data.getBooleanExtra(IntentKeys.RETRYABLE.getKey(), false);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    // A result after which the payment is over: logout, cancel, or a failed channel to switch
    // from. A success is not: a top-up's success goes back to the order's checkout, and a
    // channel's success to the result page.
    public boolean isFinal() {
        return code == 3 || code == 4 || channelFailed;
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
        intent.putExtra(IntentKeys.RETRYABLE.getKey(), channelFailed);
        return intent;
    }
}
