/*
 * Fills an agreement text: the issuer and game-name tags that the text holds are replaced by the
 * game's values.
 */
package com.netease.ntunisdk.external.protocol.data;

import android.text.TextUtils;

import com.netease.ntunisdk.external.protocol.Const;

public class ProtocolTextHandler {

    public String handle(String text, String issuer, String gameName) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text;
        if (!TextUtils.isEmpty(Const.ISSUER_TAG) && issuer != null) {
            result = result.replace(Const.ISSUER_TAG, issuer);
        }
        if (!TextUtils.isEmpty(Const.GAME_NAME_TAG) && gameName != null) {
            result = result.replace(Const.GAME_NAME_TAG, gameName);
        }
        return result;
    }
}
