/*
 * Holds one session record for the anti-addiction flow. create fills the identity fields from its
 * arguments and reads the device and version values from the config of the AntiAddiction
 * singleton. withVerify then changes the verification flags on that same instance, and isSuccess
 * reports on the package-private state.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

public class AuthRecord {
    private static short[] xorTable = { 2515, 2518 };
    public String sessionId;
    public String userName;
    public String appVersion;
    public int sessionType;
    public String channel;
    public int accountType;
    public String deviceId;
    public boolean needVerify;
    public String scene;
    public int rank;
    public int retryCount;
    public String extra;
    public boolean valid;
    int state;

    // Decodes an XOR-obfuscated string from the table
    private static String decodeString(int start, int end, int key) {
        // Each output char is the table entry at start+index XORed with key, so end must not pass
        // the table length, and end below start throws when the array is sized.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }

    public AuthRecord() {
        // create keeps this default scene whenever its scene argument is null or empty.
        scene = decodeString(0, 2, 2482);
        // -1 means no result yet; isSuccess is true only once state becomes 0.
        state = -1;
    }

    public static AuthRecord create(String userName, int sessionType, String sessionId, String channel, int accountType, String scene, String extra) {
        AuthRecord ret;
        // The config is read before any field is set, so a null config throws NullPointerException
        // at the getLoginKey call.
        GameConfig gameConfig = AntiAddiction.getInstance().getConfig();
        ret = new AuthRecord();
        ret.userName = userName;
        ret.sessionId = sessionId;
        ret.sessionType = sessionType;
        ret.channel = channel;
        ret.accountType = accountType;
        ret.deviceId = gameConfig.getLoginKey();
        ret.needVerify = false;
        ret.appVersion = gameConfig.getSessionIdOrDefault();
        if (!TextUtils.isEmpty(scene)) {
            ret.scene = scene;
        }
        ret.extra = extra;
        ret.valid = true;
        return ret;
    }

    /**
     * Changes this instance and returns it, so the call can be chained after create.
     */
    public AuthRecord withVerify(boolean needVerify, int retryCount) {
        this.needVerify = needVerify;
        this.retryCount = retryCount;
        return this;
    }

    boolean isSuccess() {
        return state == 0;
    }
}
