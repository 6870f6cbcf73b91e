/*
 * Holds the outcome of a payment attempt so it can be passed between activities: order id, result
 * enum and code, message, descriptive texts, retry settings and the chosen pay channel. Reading
 * from an Intent restores every field and falls back to defaults when extras are absent. On the
 * sending side the fluent setters fill the object. fillBundle then writes, on top of what
 * IntentBase writes, only the fields that are set. Pay type and channel info go together: channel
 * info is rebuilt only when a valid pay type ordinal is present, and pay type is written only when
 * channel info is non-null.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.PaymentResult;

public class PaymentIntent extends IntentBase {
    public PaymentResult result;
    public String orderId;
    public ChannelPayArgs channelInfo;
    public int code;
    public String message;
    public String subject;
    public String body;
    public String extra;
    public boolean retryable;
    public String channelOrderId;
    public Integer retryCount;
    public ActivityLauncher.IntentAction payType;
    /**
     * True when the payment tops up the balance (it came from a top-up screen).
     */
    public boolean deposit;

    public PaymentIntent(Intent intent) {
        super(intent);

        // An absent pay type gives -1, which throws on the array lookup and leaves payType null.
        // The exception is swallowed, so an out-of-range ordinal has the same result.
        int index = intent.getIntExtra(IntentKeys.PAY_TYPE.getKey(), -1);
        payType = null;
        try {
            payType = ActivityLauncher.IntentAction.values()[index];
        } catch (Exception e) {
        }
        if (payType != null) {
            channelInfo = new ChannelPayArgs(intent);
        }

        orderId = getStringArg(intent, IntentKeys.ORDER_ID);

        code = getIntArg(intent, IntentKeys.RESULT_CODE);
        message = getStringArg(intent, IntentKeys.RESULT_MESSAGE);
        // Any ordinal outside 0..length-1 maps to PAY_CHANNEL_UNKNOWN instead of throwing; this
        // includes the -1 returned for an absent extra.
        int resultIndex = getIntArg(intent, IntentKeys.PAYMENT_RESULT);
        result = resultIndex >= 0 && resultIndex < PaymentResult.values().length ?
                PaymentResult.values()[resultIndex] : PaymentResult.PAY_CHANNEL_UNKNOWN;
        subject = getStringArg(intent, IntentKeys.SUBJECT);
        body = getStringArg(intent, IntentKeys.BODY);
        extra = getStringArg(intent, IntentKeys.EXTRA);
        retryable = getBooleanArg(intent, IntentKeys.RETRYABLE);
        channelOrderId = getStringArg(intent, IntentKeys.CHANNEL_ORDER_ID);
        deposit = getBooleanArg(intent, IntentKeys.DEPOSIT);

        // retryCount stays null when the extra is absent (-1), so null means "not set" rather than
        // zero.
        int ret = getIntArg(intent, IntentKeys.RETRY_COUNT);
        if (ret >= 0) {
            retryCount = ret;
        }
    }

    /**
     * Copies only what IntentBase carries, and whether the payment is a top-up; the other payment
     * fields keep their Java defaults (null, 0, false).
     */
    public PaymentIntent(IntentBase args) {
        super(args);
        deposit = args instanceof DepositIntent || args instanceof TopUpArgs
                || (args instanceof PaymentIntent && ((PaymentIntent) args).deposit);
    }

    public PaymentIntent setResult(int code, PaymentResult result, String message) {
        this.code = code;
        this.result = result;
        this.message = message;
        return this;
    }

    public PaymentIntent setPayType(ActivityLauncher.IntentAction payType, ChannelPayArgs channelInfo) {
        this.payType = payType;
        this.channelInfo = channelInfo;
        return this;
    }

    public PaymentIntent setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public PaymentIntent setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PaymentIntent setDetails(String subject, String body, String extra, boolean retryable) {
        this.subject = subject;
        this.body = body;
        this.extra = extra;
        this.retryable = retryable;
        return this;
    }

    /**
     * The checkout's form of the details: the product name as the subject, the amount as the
     * body and the channel as the extra; the one-step flag travels with the channel info.
     */
    public PaymentIntent setPayInfo(String productName, String amount, String channel, boolean oneStep) {
        this.subject = productName;
        this.body = amount;
        this.extra = channel;
        return this;
    }

    /**
     * The balance after a top-up, when the server told it: it travels as retryCount, which the
     * result page shows as the deposit's new balance.
     */
    public PaymentIntent setBalance(Integer balance) {
        this.retryCount = balance;
        return this;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putBooleanArg(bundle, IntentKeys.DEPOSIT, deposit);

        if (channelInfo != null) {
            channelInfo.fillBundle(bundle);
            // Pay type is written only together with channel info, which mirrors the read side:
            // channel info is built there only when the pay type resolves.
            bundle.putInt(IntentKeys.PAY_TYPE.getKey(), payType != null ? payType.ordinal() : -1);
        }

        if (!TextUtils.isEmpty(orderId)) {
            putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
        }

        // The code is always written, even when it is 0, so a bundle built here never makes the
        // reader fall back to -1.
        putIntArg(bundle, IntentKeys.RESULT_CODE, code);
        if (!TextUtils.isEmpty(message)) {
            putStringArg(bundle, IntentKeys.RESULT_MESSAGE, message);
        }
        // This normalisation also changes the field on this object, not just the value written to
        // the bundle.
        if (result == null) {
            result = PaymentResult.PAY_CHANNEL_UNKNOWN;
        }
        putIntArg(bundle, IntentKeys.PAYMENT_RESULT, result.ordinal());
        if (!TextUtils.isEmpty(subject)) {
            putStringArg(bundle, IntentKeys.SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            putStringArg(bundle, IntentKeys.BODY, body);
        }
        if (!TextUtils.isEmpty(extra)) {
            putStringArg(bundle, IntentKeys.EXTRA, extra);
        }
        // false is left out because getBooleanArg already defaults to false.
        if (retryable) {
            putBooleanArg(bundle, IntentKeys.RETRYABLE, retryable);
        }
        if (!TextUtils.isEmpty(channelOrderId)) {
            putStringArg(bundle, IntentKeys.CHANNEL_ORDER_ID, channelOrderId);
        }
        // Negative counts are dropped, so they read back as null.
        if (retryCount != null && retryCount >= 0) {
            putIntArg(bundle, IntentKeys.RETRY_COUNT, retryCount);
        }
    }

    public PaymentIntent setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
        return this;
    }

    public PaymentIntent setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
