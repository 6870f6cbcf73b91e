/*
 * A web page of the account server that an SDK web screen loads: its kind (LoginLabelType), the
 * game and user it is for, and the query values the page needs (user, session, account, display
 * options). Without an explicit URL the page sits under the account server's base URL at the
 * path of its kind; getUrl gives the address with every set value in its query.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.MpayUrls;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class IntentTypes {
    /**
     * Kinds of page. FIRST to TWELFTH are the login labels LoginLabelTask reports to the server;
     * NONE is no page and PRESET a label given as text.
     */
    public enum LoginLabelType {
        NONE, PRESET,
        FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, ELEVENTH, TWELFTH,
        LOGIN, RELOGIN, STANDARD, ALTERNATE, FULL_SCREEN, WINDOWED, ACCOUNT, ACCOUNT_HELP, LOGIN_HELP,
        BANNER, BY_ENTRY, BY_TOKEN, ENTRY, MANAGE, AAS, PAYMENT, PROTOCOL_TEXT, USER_PROTOCOL,
        REALNAME, RELATED_MOBILE, SECURE_VERIFY
    }

    private final String gameId;
    private final String userId;
    private final LoginLabelType type;
    /**
     * An explicit address; null for the default page of the kind.
     */
    private String url;
    /**
     * Query values in the order they were set.
     */
    private final Map<String, String> query = new LinkedHashMap<>();

    public IntentTypes(Activity activity, String gameId, String userId, LoginLabelType type) {
        this.gameId = gameId;
        this.userId = userId;
        this.type = type;
    }

    public IntentTypes setUrl(String url) {
        this.url = url;
        return this;
    }

    public IntentTypes setUserId(String userId) {
        return put("user_id", userId);
    }

    public IntentTypes setSessionKey(String sessionKey) {
        return put("session_key", sessionKey);
    }

    public IntentTypes setAccount(String account, String gameId, boolean autoLogin) {
        return put("account", account).put("account_game_id", gameId).put("auto_login", String.valueOf(autoLogin));
    }

    /**
     * The page with the caller's own query values.
     */
    public IntentTypes build(Map<String, String> pageArgs) {
        if (pageArgs != null) {
            for (Map.Entry<String, String> e : pageArgs.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /**
     * A login page: loginData is what the page logs in with, relogin asks it to replace the
     * current account.
     */
    public IntentTypes build(String url, String loginData, boolean relogin) {
        if (url != null) {
            this.url = url;
        }
        return put("login_data", loginData).put("relogin", String.valueOf(relogin));
    }

    /**
     * The address to load: the explicit URL, or the account server's page of this kind, with the
     * game, the user and the set values in the query.
     */
    public String getUrl() {
        String base = url;
        if (TextUtils.isEmpty(base)) {
            String kind = type != null ? type.name().toLowerCase(Locale.US) : "page";
            base = MpayUrls.getServerUrl() + "/page/" + kind;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (!TextUtils.isEmpty(gameId)) {
            builder.appendQueryParameter("game_id", gameId);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.appendQueryParameter("uid", userId);
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    private IntentTypes put(String key, String value) {
        if (value != null) {
            query.put(key, value);
        }
        return this;
    }
}
