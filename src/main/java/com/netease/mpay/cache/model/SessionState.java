/*
 * The game's stored session settings, as the account server last sent them and the login screens
 * update them: the session and device ids, the login type and its retry count, what the screens
 * may offer (guest and anonymous login, offline and automatic login, single sign-on, per-game
 * account switching), the user centre's settings (logout handled by the game, the manage token,
 * the session check and monitor), the region and locale, the hosts the web pages may and may not
 * open, and the banner records of the exit screen. UserCache keeps it encrypted in preferences and loads it through ModelLoader.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SessionState extends BaseParams {
    public String id;
    public String sessionId;
    public String deviceId;
    public String token;
    // The game's display name, shown in the SDK's texts.
    public String gameName;
    // The user centre's token for the account management page.
    public String manageToken;
    // The page of the security verification, when the server asks for one.
    public String authUrl;
    public String regionCode;
    public String localeCode;
    public int loginType;
    public int retryCount;
    // 1 for the platform that shows no login entrances of its own.
    public int platformType;
    // Interval of the session monitor in seconds.
    public int sessionMonitorConfig;
    public boolean guest;
    public boolean anonymousAllowed;
    public boolean autoLogin;
    public boolean forceLogout;
    public boolean offlineMode;
    public boolean gameSwitch;
    public boolean ssoEnabled;
    public boolean tokenV2;
    public boolean verified;
    public boolean pushEnabled;
    public boolean checkSessionEnabled;
    public boolean sessionMonitorEnabled;
    // True when the game, not the SDK, handles a logout from the user centre.
    public boolean logoutHandledByGame;
    // The hosts whose pages the SDK's web view may open, and those it must not.
    public ArrayList<String> allowedHosts = new ArrayList<String>();
    public ArrayList<String> blockedHosts = new ArrayList<String>();
    // The exit screen's banner records; null when the server sent none.
    public RecordList bannerList;

    @Override
    void serialize(HashMap<String, String> container) {
        writeString(container, "id", id);
        writeString(container, "sessionId", sessionId);
        writeString(container, "deviceId", deviceId);
        writeString(container, "token", token);
        writeString(container, "gameName", gameName);
        writeString(container, "manageToken", manageToken);
        writeString(container, "authUrl", authUrl);
        writeString(container, "regionCode", regionCode);
        writeString(container, "localeCode", localeCode);
        writeInt(container, "loginType", loginType);
        writeInt(container, "retryCount", retryCount);
        writeInt(container, "platformType", platformType);
        writeInt(container, "sessionMonitorConfig", sessionMonitorConfig);
        writeBoolean(container, "guest", guest);
        writeBoolean(container, "anonymousAllowed", anonymousAllowed);
        writeBoolean(container, "autoLogin", autoLogin);
        writeBoolean(container, "forceLogout", forceLogout);
        writeBoolean(container, "offlineMode", offlineMode);
        writeBoolean(container, "gameSwitch", gameSwitch);
        writeBoolean(container, "ssoEnabled", ssoEnabled);
        writeBoolean(container, "tokenV2", tokenV2);
        writeBoolean(container, "verified", verified);
        writeBoolean(container, "pushEnabled", pushEnabled);
        writeBoolean(container, "checkSessionEnabled", checkSessionEnabled);
        writeBoolean(container, "sessionMonitorEnabled", sessionMonitorEnabled);
        writeBoolean(container, "logoutHandledByGame", logoutHandledByGame);
        writeString(container, "allowedHosts", TextUtils.join(",", allowedHosts));
        writeString(container, "blockedHosts", TextUtils.join(",", blockedHosts));
        if (bannerList != null) {
            writeChild(container, "bannerList", bannerList);
        }
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        id = readString(container, "id");
        sessionId = readString(container, "sessionId");
        deviceId = readString(container, "deviceId");
        token = readString(container, "token");
        gameName = readString(container, "gameName");
        manageToken = readString(container, "manageToken");
        authUrl = readString(container, "authUrl");
        regionCode = readString(container, "regionCode");
        localeCode = readString(container, "localeCode");
        loginType = readInt(container, "loginType", 0);
        retryCount = readInt(container, "retryCount", 0);
        platformType = readInt(container, "platformType", 0);
        sessionMonitorConfig = readInt(container, "sessionMonitorConfig", 0);
        guest = readFlag(container, "guest");
        anonymousAllowed = readFlag(container, "anonymousAllowed");
        autoLogin = readFlag(container, "autoLogin");
        forceLogout = readFlag(container, "forceLogout");
        offlineMode = readFlag(container, "offlineMode");
        gameSwitch = readFlag(container, "gameSwitch");
        ssoEnabled = readFlag(container, "ssoEnabled");
        tokenV2 = readFlag(container, "tokenV2");
        verified = readFlag(container, "verified");
        pushEnabled = readFlag(container, "pushEnabled");
        checkSessionEnabled = readFlag(container, "checkSessionEnabled");
        sessionMonitorEnabled = readFlag(container, "sessionMonitorEnabled");
        logoutHandledByGame = readFlag(container, "logoutHandledByGame");
        allowedHosts = splitHosts(readString(container, "allowedHosts"));
        blockedHosts = splitHosts(readString(container, "blockedHosts"));
        bannerList = (RecordList) readChild(container, "bannerList", Encoding.base64, new ModelLoader<RecordList>() {
            @Override
            public RecordList newInstance(ModelLoader.LoadArgs args) {
                return new RecordList();
            }
        }, loadArgs);
    }

    private static ArrayList<String> splitHosts(String joined) {
        ArrayList<String> hosts = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            Collections.addAll(hosts, joined.split(","));
        }
        return hosts;
    }
}
