/*
 * Asks the account server what a scanned QR code's text stands for: a login on another device
 * (the game, its name, the role and the code) or an order to pay (the order, the paying account,
 * the pay token and the payer's login type). The answer comes to the callback as a
 * QrCodeResponse.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.QrCodeResponse;

import org.json.JSONObject;

public class TextScanTask extends BaseRequestTask<QrCodeResponse> {
    // The server's path of the scan lookup.
    public static final String PATH = "/api/qrcode/scan";
    private final String text;

    public TextScanTask(Activity activity, String gameId, String text, ApiCallback<QrCodeResponse> callback) {
        super(activity, gameId, null, callback);
        this.text = text;
        enableProgress();
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("code", text));
        QrCodeResponse response = new QrCodeResponse();
        if (reply == null) {
            return response;
        }
        // "pay" marks an order; anything else is a login.
        response.type = "pay".equals(reply.optString("type")) ? QrCodeResponse.Type.PAY : QrCodeResponse.Type.LOGIN;
        response.gameId = reply.optString("game_id", null);
        response.gameName = reply.optString("game_name", null);
        response.roleName = reply.optString("role_name", null);
        response.code = reply.optString("code", text);
        response.title = reply.optString("title", null);
        response.orderId = reply.optString("order_id", null);
        response.accountId = reply.optString("account_id", null);
        response.payToken = reply.optString("pay_token", null);
        response.payInfo.type = reply.optInt("login_type");
        response.payInfo.userName = reply.optString("user_name", null);
        return response;
    }
}
