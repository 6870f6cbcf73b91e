/*
 * What a scanned QR code stands for (QrCodeResponse): a login on another device (LOGIN: the
 * game, its name, the role, the code and the title the credential check sends) or an order to
 * pay (PAY: the order, the account that pays, the pay token and the payer's login type). A login
 * travels to the confirmation screen in the launch extras (fillBundle, fromIntent).
 */
package com.netease.mpay.server.response;

import android.content.Intent;
import android.os.Bundle;

import com.netease.payconfirm.PayQrCodeInfo;

public class QrCodeResponse {
    public enum Type {
        LOGIN,
        PAY
    }

    /**
     * Who placed the order of a pay code: the login type they used (2 is a guest) and their name.
     */
    public static class PayInfo {
        public int type;
        public String userName;
    }

    private static final String KEY_GAME_ID = "server_auth_game_id";
    private static final String KEY_GAME_NAME = "server_auth_game_name";
    private static final String KEY_ROLE_NAME = "server_auth_role_name";
    private static final String KEY_CODE = "server_auth_code";
    private static final String KEY_TITLE = "server_auth_title";

    public Type type;
    public String gameId;
    public String gameName;
    public String roleName;
    public String code;
    public String title;
    public PayInfo payInfo = new PayInfo();
    public String accountId;
    public String orderId;
    public String payToken;

    // A pay code whose order the confirm service looked up.
    public static QrCodeResponse fromInfo(PayQrCodeInfo info) {
        QrCodeResponse response = new QrCodeResponse();
        response.type = Type.PAY;
        response.gameId = info.mGameId;
        response.gameName = info.mGameName;
        response.orderId = info.mOrderId;
        response.accountId = info.mUserId;
        response.payInfo.type = info.mUserLoginType;
        response.payInfo.userName = info.mUserName;
        // The confirm service confirms or cancels the order by the scanned code's content.
        response.payToken = info.mQrCodeContent;
        return response;
    }

    // The login carried in the extras, or null when there is none.
    public static QrCodeResponse fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_GAME_ID)) {
            return null;
        }
        QrCodeResponse response = new QrCodeResponse();
        response.type = Type.LOGIN;
        response.gameId = intent.getStringExtra(KEY_GAME_ID);
        response.gameName = intent.getStringExtra(KEY_GAME_NAME);
        response.roleName = intent.getStringExtra(KEY_ROLE_NAME);
        response.code = intent.getStringExtra(KEY_CODE);
        response.title = intent.getStringExtra(KEY_TITLE);
        return response;
    }

    public void fillBundle(Bundle bundle) {
        bundle.putString(KEY_GAME_ID, gameId);
        bundle.putString(KEY_GAME_NAME, gameName);
        bundle.putString(KEY_ROLE_NAME, roleName);
        bundle.putString(KEY_CODE, code);
        bundle.putString(KEY_TITLE, title);
    }
}
