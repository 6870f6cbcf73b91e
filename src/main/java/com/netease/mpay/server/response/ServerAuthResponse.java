/*
 * The reply of a QR login scan: the game and its name and the scan's code, carried to the
 * confirmation screen in the launch extras.
 */
package com.netease.mpay.server.response;

import android.content.Intent;
import android.os.Bundle;

public class ServerAuthResponse {
    public String roleName;

    private static final String KEY_GAME_ID = "server_auth_game_id";
    private static final String KEY_GAME_NAME = "server_auth_game_name";
    private static final String KEY_CODE = "server_auth_code";

    public static ServerAuthResponse fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_GAME_ID)) {
            return null;
        }
        ServerAuthResponse response = new ServerAuthResponse();
        response.gameId = intent.getStringExtra(KEY_GAME_ID);
        response.gameName = intent.getStringExtra(KEY_GAME_NAME);
        response.code = intent.getStringExtra(KEY_CODE);
        return response;
    }

    public void fillBundle(Bundle bundle) {
        bundle.putString(KEY_GAME_ID, gameId);
        bundle.putString(KEY_GAME_NAME, gameName);
        bundle.putString(KEY_CODE, code);
    }

    public String gameId;
    public String gameName;
    public String code;
}
