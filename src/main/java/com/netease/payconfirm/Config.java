/*
 * Keeps one process-wide set of session settings: game id, device id, SDK version, push token,
 * account list and a few flags. `init` fills these once. It also loads the stored token and
 * account list from `PreferenceStore`, and it must run first, because `getAppContext` returns null
 * until then and the setters need that context to persist. The setters `setNgToken` and
 * `setAccountList` write to storage only when the value really changes. They return true in that
 * case so the caller can react, for example by registering the push token again.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.payconfirm.lifecycle.AppInfo;
import com.netease.payconfirm.prefs.PreferenceStore;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class Config {

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {28943, 28964, 28990, 28975, 28984, 29034, 28969, 28962, 28971, 28964, 28973,
            28975, 28953, 28975, 28984, 28988, 28975, 28984, 28959, 28984, 28966, 29030, 29034, 28962, 28965, 28985,
            28990, 28959, 28984, 28966, 29034, 29047, 29034, 29039, 28985, -32692, -32665, -32643, -32660, -32645,
            -32727, -32646, -32660, -32643, -32697, -32666, -32643, -32672, -32657, -32656, -32690, -32664, -32668,
            -32660, -32700, -32666, -32659, -32660, -32727, -32716, -32727};

    private String gameId;
    private String deviceId;
    private String mpaySdkVersion;
    private String ngToken;
    private List<String> accountList = new ArrayList<String>();
    private AppInfo appInfo;

    /**
     * Set by the first `init` and never cleared, so later `init` calls are ignored. Until it is
     * set, `appInfo` is null and `getAppContext` returns null.
     */
    private boolean initialized;
    /**
     * Starts as true, so account pulls and token uploads go ahead until a caller or a server
     * response turns this off.
     */
    private boolean ngPushEnabled = true;
    private boolean notifyGameMode = false;

    private static boolean debugMode;

    /**
     * `volatile` makes the double-checked locking in `getInstance` work: another thread cannot see
     * a reference to a `Config` that is only partly built.
     */
    private static volatile Config sInstance;

    /**
     * Builds a string of length end - start by XOR-ing each entry from encoded[start] to
     * encoded[end-1] with key and casting the result to char. For example, `decode(0, 35, k)`
     * reads indices 0 to 34 and returns 35 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private Config() {

    }

    public static Config getInstance() {
        if (sInstance == null) {
            synchronized (Config.class) {
                if (sInstance == null) {
                    sInstance = new Config();
                }
            }
        }
        return sInstance;
    }

    public Context getAppContext() {
        // This check stops a NullPointerException on `appInfo` for any call made before `init`.
        if (!initialized) {
            return null;
        }

        return appInfo.context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getMpaySdkVersion() {
        return mpaySdkVersion;
    }

    public String getNgToken() {
        return ngToken;
    }

    /**
     * Only the first call has any effect. If `ConfirmApi.init` runs again, this returns early, so
     * the ids from the first call stay.
     */
    public void init(Activity activity, String gameId, String deviceId, String mpaySdkVersion) {
        if (initialized) {
            return;
        }

        initialized = true;
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.mpaySdkVersion = mpaySdkVersion;

        // `appInfo` must be assigned before the `PreferenceStore` calls below, because they get
        // their context through `getAppContext()`, which reads `appInfo.context`.
        this.appInfo = new AppInfo(activity);

        PreferenceStore.getInstance();
        this.ngToken = PreferenceStore.getStoredValue(getAppContext());

        PreferenceStore.getInstance();
        this.accountList = PreferenceStore.loadStringSet(getAppContext());
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isNgPushEnabled() {
        return ngPushEnabled;
    }

    public boolean isNotifyGameMode() {
        return notifyGameMode;
    }

    /**
     * True only when game id, device id and SDK version are all non-null and non-empty.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(gameId)
                && !TextUtils.isEmpty(deviceId)
                && !TextUtils.isEmpty(mpaySdkVersion);
    }

    public List<String> getAccountList() {
        return accountList;
    }

    /**
     * Returns false and saves nothing when the list is null or matches the current one. A match
     * means the same size and every old entry present, so [a,b] followed by [b,a] counts as
     * unchanged. Otherwise the caller's list object is kept by reference and persisted.
     */
    public boolean setAccountList(List<String> list) {
        if (list == null) {
            return false;
        }

        int oldSize = accountList == null ? 0 : accountList.size();
        if (oldSize == list.size() && list.containsAll(accountList)) {
            return false;
        }

        accountList = list;
        PreferenceStore.getInstance();
        PreferenceStore.saveStringSet(getAppContext(), list);
        return true;
    }

    /**
     * Static, so it works before `init`. It sets `ApiUrls.serverUrl` for all later requests and
     * logs the new URL first.
     */
    public static void changeServerUrl(String serverUrl) {
        Logger.logMessage(String.format(decode(0, 35, 29002), serverUrl));
        ApiUrls.serverUrl = serverUrl;
    }

    /**
     * `debugMode` is static, and the same value is pushed to `Logger`, so logging follows this
     * switch.
     */
    public void setDebugMode(boolean value) {
        debugMode = value;
        Logger.setDebugEnabled(value);
    }

    public void setNgPushEnabled(boolean ngPushEnabled) {
        this.ngPushEnabled = ngPushEnabled;
    }

    /**
     * Returns false with no write when the token is empty or equal to the current one. Otherwise
     * it persists the token and returns true, which `ConfirmApi.updateNgToken` uses to register
     * the token again.
     */
    public boolean setNgToken(String ngToken) {
        if (TextUtils.isEmpty(ngToken)) {
            return false;
        }

        if (TextUtils.equals(ngToken, this.ngToken)) {
            return false;
        }

        this.ngToken = ngToken;
        PreferenceStore.getInstance();
        PreferenceStore.saveValue(getAppContext(), ngToken);
        return true;
    }

    public void setNotifyGameMode(boolean notifyGameMode) {
        Logger.logMessage(decode(35, 61, -32759) + String.valueOf(notifyGameMode));
        this.notifyGameMode = notifyGameMode;
    }

    /**
     * Unlike the token, the device id is changed only in memory and is not persisted. The return
     * value reports whether it actually changed.
     */
    public boolean updateDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        if (TextUtils.equals(this.deviceId, deviceId)) {
            return false;
        }

        this.deviceId = deviceId;
        return true;
    }
}
