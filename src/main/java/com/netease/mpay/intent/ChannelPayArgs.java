/*
 * The launch arguments of a pay channel's screen: the stored account content (the session the
 * order is paid with), the order id, the chosen pay channel, whether the channel is paid directly
 * without the checkstand, the channel's extra parameter, the pay data the order request returned
 * and, for aggregate pay, the settings the channel's ext JSON carries.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.OrderInit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPayArgs extends IntentBase {
    // The stored account's content: the session the order is paid with.
    public String content;
    public String orderId;
    public OrderInit.PayChannel payChannel;
    // The channel's extra parameter, passed on to the channel's SDK.
    public String extra;
    // The pay data the order request returned for the channel; null until withPayData.
    public String payInfo;
    // The aggregate pay page's settings, read from the channel's ext JSON.
    public AggregateConfig config;
    // The query values of the channel's pay web page: the order and the channel it is paid with.
    public java.util.Map<String, String> pageArgs = new java.util.HashMap<>();

    /**
     * How the aggregate pay page opens: its title, and the offer to download the pay app when it
     * is missing (the dialog's title and the app's URL); forceExit ends the payment without it.
     */
    public static class AggregateConfig {
        public String pageTitle;
        public String dialogTitle;
        public String downloadUrl;
        public boolean forceExit;

        AggregateConfig(OrderInit.PayChannel channel) {
            JSONObject ext;
            try {
                ext = new JSONObject(channel != null && channel.ext != null ? channel.ext : "{}");
            } catch (JSONException e) {
                ext = new JSONObject();
            }
            pageTitle = ext.optString("title", channel != null ? channel.channelName : null);
            dialogTitle = ext.optString("download_title", null);
            downloadUrl = ext.optString("download_url", null);
            forceExit = ext.optBoolean("force_exit", false);
        }
    }

    public ChannelPayArgs(Intent intent) {
        super(intent);
        content = getStringArg(intent, IntentKeys.SESSION_ID);
        orderId = getStringArg(intent, IntentKeys.ORDER_ID);
        payChannel = (OrderInit.PayChannel) getParcelableArg(intent, IntentKeys.PAY_CHANNEL);
        directPay = getBooleanArg(intent, IntentKeys.DIRECT_PAY);
        extra = getStringArg(intent, IntentKeys.EXTRA);
        payInfo = getStringArg(intent, IntentKeys.BODY);
        pageArgs.put("order_id", orderId);
        pageArgs.put("pay_channel", getChannelParam());
        config = new AggregateConfig(payChannel);
    }

    public ChannelPayArgs(Params args, String content, String orderId, OrderInit.PayChannel payChannel, boolean directPay) {
        super(args);
        this.content = content;
        this.orderId = orderId;
        this.payChannel = payChannel;
        this.directPay = directPay;
        this.config = new AggregateConfig(payChannel);
    }

    public String getOrderId() {
        return orderId;
    }

    public ChannelPayArgs withOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getSession() {
        return content;
    }

    // The channel's id as the pay request names it.
    public String getChannelParam() {
        return payChannel != null ? payChannel.channelId : null;
    }

    public ChannelPayArgs withPayData(String payData) {
        this.payInfo = payData;
        return this;
    }

    // The game's id: the first shared launch value.
    public String getGameId() {
        return getFirst();
    }

    public String getAppId() {
        return getFirst();
    }

    // The user's id: the second shared launch value.
    public String getUserId() {
        return getSecond();
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        putStringArg(bundle, IntentKeys.SESSION_ID, content);
        putStringArg(bundle, IntentKeys.ORDER_ID, orderId);
        putParcelableArg(bundle, IntentKeys.PAY_CHANNEL, payChannel);
        putBooleanArg(bundle, IntentKeys.DIRECT_PAY, directPay);
        putStringArg(bundle, IntentKeys.EXTRA, extra);
        putStringArg(bundle, IntentKeys.BODY, payInfo);
    }
}
