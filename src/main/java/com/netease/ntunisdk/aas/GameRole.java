/*
 * Holds one player role's identity and anti-addiction state, filled in by createAASGameRole from
 * the caller's values plus the udid and login channel of the shared AASConfig. The status and
 * authorized fields together decide isValid. setStatus and setAuthorized log a message before they
 * change state.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

public class GameRole {

    private static short[] stringTable = {5914, 5919, 6008, 5982, 5970, 5978, 5997, 5968, 5971, 5978, 5893, 5919, 5964, 5978, 5963, 5997, 5978, 5982, 5971, 6001, 5982, 5970, 5978, 5996, 5963, 5982, 5963, 5962, 5964, 5919, 5890, 5919, 3919, 3945, 3941, 3949, 3930, 3943, 3940, 3949, 3890, 3880, 3963, 3949, 3964, 3904, 3945, 3963, 3930, 3949, 3945, 3940, 3942, 3945, 3941, 3949, 3880, 3893, 3880, 3964, 3962, 3965, 3949};

    public int aid;
    public String roleId;
    public int hostId;
    public String sdkUid;
    public String clientLoginSN;
    public String appChannel;
    public String udid;
    public String loginChannel;
    /**
     * The default comes from decode and is kept unless createAASGameRole receives a non-empty
     * platform.
     */
    public String platform = decode(0, 2, 6011);
    public String username;
    /** The serial the server gave this role's session (the ENTER answer). */
    public String roleEnterSN;

    public boolean isNeedAAS = true;

    private boolean authorized = false;
    /**
     * Starts at 0, which isValid treats the same as 3: not valid unless the role is authorized.
     */
    int status = 0;
    int pendingStatus = -1;

    /**
     * Builds a string by XOR-ing each stringTable entry from start (inclusive) to end (exclusive)
     * with key, one char per entry, so end minus start is the length; end must not be below start
     * or past the table.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * AntiAddiction's config must already exist, because getUdid and getLoginChannel are called on
     * it unchecked; a null or empty platform keeps the default, and authorized is reset to false.
     */
    public static GameRole createAASGameRole(String clientLoginSN, int aid, String sdkUid, String roleId, int hostId, String platform, String username) {
        AASConfig config = AntiAddiction.getInstance().getConfig();
        GameRole role = new GameRole();
        role.clientLoginSN = clientLoginSN;
        role.sdkUid = sdkUid;
        role.aid = aid;
        role.roleId = roleId;
        role.hostId = hostId;
        role.udid = config.getUdid();
        role.authorized = false;
        role.loginChannel = config.getLoginChannel();
        if (!TextUtils.isEmpty(platform)) {
            role.platform = platform;
        }
        role.username = username;
        role.isNeedAAS = true;
        return role;
    }

    final void setStatus(int status) {
        AasLogger.d(decode(2, 32, 5951) + status);
        this.status = status;
    }

    final boolean isValid() {
        // For example, status 1 gives true, and status 3 gives false unless setAuthorized has
        // already been called.
        return authorized || (status != 0 && status != 3);
    }

    final void setAuthorized() {
        AasLogger.d(decode(32, 63, 3848));
        authorized = true;
    }
}
