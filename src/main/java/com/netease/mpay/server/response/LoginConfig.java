/*
 * A reply of the account server (LoginConfig): the login screen's layout, whether a new login
 * must bind a phone, the rows of login entrances, per login type its switch (offered or not) and
 * setting (whether the carrier number may be fetched ahead), and the screen's numbered features.
 * load reads the copy last kept for a game; a game with none gets every type switched on, no
 * entrances, no prefetch and no features.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class LoginConfig {
    /** SharedPreferences file that keeps each game's config as JSON under its game id. */
    static final String PREFS = "netease_mpay_login_config";

    public String layout;
    public boolean bindRequired;
    /** Per login type: "switches" {type: on}, "settings" {type: {"prefetch": on}}. */
    private JSONObject switches = new JSONObject();
    private JSONObject settings = new JSONObject();
    /** Rows of entrances: [[{"type", "visible", "text", "highlighted", "hint", "color", "background"}]]. */
    private JSONArray entrances = new JSONArray();
    /** Feature number -> on. */
    private JSONObject features = new JSONObject();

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
        s = json.optJSONObject("features");
        features = s != null ? s : features;
        JSONArray rows = json.optJSONArray("entrances");
        entrances = rows != null ? rows : entrances;
    }

    /** One of the login screen's numbered features. */
    public static class Feature {
        private final boolean enabled;

        Feature(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled(Context context) {
            return enabled;
        }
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

    public Feature getFeature(int id) {
        return new Feature(features.optBoolean(String.valueOf(id)));
    }

    // Whether a login of this type is offered.
    public boolean supportsType(Context context, int type) {
        return getLoginSwitch(type).enabled;
    }

    // A copy that apply may change without touching this one.
    public LoginConfig snapshot() {
        LoginConfig copy = new LoginConfig();
        copy.layout = layout;
        copy.bindRequired = bindRequired;
        try {
            copy.switches = new JSONObject(switches.toString());
        } catch (org.json.JSONException e) {
            // a JSONObject's own text always parses
        }
        copy.settings = settings;
        copy.entrances = entrances;
        copy.features = features;
        return copy;
    }

    // Lays the process-wide switches over this game's.
    public void apply(GlobalConfig global) {
        for (Map.Entry<Integer, Boolean> e : global.loginSwitches.entrySet()) {
            try {
                switches.put(String.valueOf(e.getKey()), e.getValue().booleanValue());
            } catch (org.json.JSONException ignored) {
                // a plain name and a boolean do not fail
            }
        }
    }

    // The entrance of a type as the server described it; an invisible one when it did not.
    public LoginEntrance getEntrance(int type) {
        for (int row = 0; row < entrances.length(); row++) {
            JSONArray items = entrances.optJSONArray(row);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optInt("type", -1) == type) {
                    return toEntrance(item);
                }
            }
        }
        return new LoginEntrance(type, false, "", false, null, null, null);
    }

    /**
     * The entrance rows for the login screen, without the types that are switched off; compact
     * keeps only the first row.
     */
    public LoginEntrance.EntranceGroups getLoginEntrances(Context context, boolean compact) {
        LoginEntrance.EntranceGroups groups = new LoginEntrance.EntranceGroups(compact);
        for (int row = 0; row < entrances.length(); row++) {
            JSONArray items = entrances.optJSONArray(row);
            LoginEntrance.EntranceGroup group = new LoginEntrance.EntranceGroup();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && supportsType(context, item.optInt("type", -1))) {
                    group.entrances.add(toEntrance(item));
                }
            }
            groups.groups.add(group);
        }
        return groups;
    }

    private static LoginEntrance toEntrance(JSONObject item) {
        return new LoginEntrance(item.optInt("type", -1), item.optBoolean("visible", true),
                item.optString("text", ""), item.optBoolean("highlighted"), item.optString("hint", null),
                item.optString("color", null), item.optString("background", null));
    }
}
