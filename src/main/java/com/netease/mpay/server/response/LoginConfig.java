/*
 * A reply of the account server (LoginConfig): the login screen's layout, whether a new login
 * must bind a phone, and per login type its switch (offered or not) and setting (whether the
 * carrier number may be fetched ahead). load reads the copy last kept for a game; a game with
 * none gets every type switched on and no prefetch.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import org.json.JSONObject;

public class LoginConfig {
    /** SharedPreferences file that keeps each game's config as JSON under its game id. */
    static final String PREFS = "netease_mpay_login_config";

    public String layout;
    public boolean bindRequired;
    /** Per login type: "switches" {type: on}, "settings" {type: {"prefetch": on}}. */
    private JSONObject switches = new JSONObject();
    private JSONObject settings = new JSONObject();

    /** Whether a login type is offered at all. */
    public static class LoginSwitch {
        public final boolean enabled;

        LoginSwitch(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** How a login type behaves: whether its phone number is fetched before the user asks. */
    public static class LoginSetting {
        public final boolean prefetchEnabled;

        LoginSetting(boolean prefetchEnabled) {
            this.prefetchEnabled = prefetchEnabled;
        }
    }

    public LoginConfig() {
    }

    // Reads the config from the server's JSON.
    public LoginConfig(JSONObject json) {
        layout = json.optString("layout", null);
        bindRequired = json.optBoolean("bind_required");
        JSONObject s = json.optJSONObject("switches");
        switches = s != null ? s : switches;
        s = json.optJSONObject("settings");
        settings = s != null ? s : settings;
    }

    // The config kept for the game, or the defaults when there is none or it does not parse.
    public static LoginConfig load(Context context, String gameId) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(gameId, null);
        if (json != null) {
            try {
                return new LoginConfig(new JSONObject(json));
            } catch (org.json.JSONException e) {
                // a broken copy counts as none
            }
        }
        return new LoginConfig();
    }

    public LoginSwitch getLoginSwitch(int type) {
        return new LoginSwitch(switches.optBoolean(String.valueOf(type), true));
    }

    public LoginSetting getLoginSetting(int type) {
        JSONObject setting = settings.optJSONObject(String.valueOf(type));
        return new LoginSetting(setting != null && setting.optBoolean("prefetch"));
    }
}
