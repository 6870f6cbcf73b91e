/*
 * Tops up the account with a prepaid game card: the card's number and password go to the pay
 * server with the order and the pay channel, under the account's token. The answer tells whether
 * the card was taken, the new balance and the order it paid.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.EcardDepositResponse;

import org.json.JSONObject;

public class AccountRequestTask extends BaseRequestTask<EcardDepositResponse> {
    // The server's path of the card top-up.
    public static final String PATH = "/api/pay/ecard/deposit";
    private final String token;
    private final String cardNumber;
    private final String cardPassword;
    private final String orderId;
    private final String payChannel;

    public AccountRequestTask(Activity activity, String gameId, String userId, String token, String cardNumber,
                              String cardPassword, String orderId, String payChannel,
                              ApiCallback<EcardDepositResponse> callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.cardNumber = cardNumber;
        this.cardPassword = cardPassword;
        this.orderId = orderId;
        this.payChannel = payChannel;
        enableProgress();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("token", token).add("card_number", cardNumber)
                        .add("card_password", cardPassword).add("order_id", orderId).add("pay_channel", payChannel));
        EcardDepositResponse response = new EcardDepositResponse();
        if (reply != null) {
            response.success = reply.optBoolean("success");
            response.balance = reply.optInt("balance", -1);
            response.orderId = reply.optString("order_id", null);
        }
        return response;
    }
}
