/*
 * Keeps process-wide state for one login attempt: a numeric login type, a volatile "active" flag
 * and the last saved login data. Callers record data through saveLoginInfo, and notifyLoginFailed
 * later hands it to a callback with a code that depends on whether anything was saved.
 * clearLoginState resets the type, the flag and the data together, while clearLoginType resets
 * only the type. Every change of type or flag is logged through Logger, with text built by
 * decode.
 */
package com.netease.mpay;

import com.netease.mpay.secure.error.ErrorCodes;

public class LoginState {
    /**
     * Read by the double-checked locking in getInstance. Being volatile, a thread that sees it
     * non-null also sees a fully constructed object.
     */
    private static volatile LoginState instance = null;

    /**
     * Character table read by decode. Each start/end range, paired with its key, gives one log
     * text.
     */
    private static short[] encoded = {6425, 6446, 6433, 6409, 6437, 6436, 6462, 6447, 6450, 6462, 6512, 6506, 6457, 6447,
            6462, 6409, 6463, 6456, 6456, 6447, 6436, 6462, 6425, 6441, 6447, 6436, 6447, 6512, 6506, 8354, 5661, 5674,
            5669, 5645, 5665, 5664, 5690, 5675, 5686, 5690, 5748, 5742, 5666, 5679, 5693, 5690, 5634, 5665, 5673, 5671,
            5664, 5658, 5687, 5694, 5675, 5748, 5742, 5739, 5693, 5730, 5742, 5739, 5693, 5730, 5742, 5739, 5693, 8996,
            8979, 8988, 9012, 8984, 8985, 8963, 8978, 8975, 8963, 9037, 9047, 9010, 8985, 8963, 8978, 8965, 9047, 8963,
            8965, 8974, 9012, 8982, 8987, 8987, 8981, 8982, 8980, 8988, 9019, 8984, 8976, 8990, 8985, 9009, 8982, 8990,
            8987, 8978, 8979, 1225, 1258, 1250, 1260, 1259, 1189, 1251, 1252, 1260, 1257, 1248, 1249, 1215, 1189, 1184,
            1270, 124, 90, 76, 91, 9, 74, 72, 71, 74, 76, 69, 69, 76, 77, 5907, 5924, 5931, 5891, 5935, 5934, 5940,
            5925, 5944, 5940, 6010, 5984, 5939, 5925, 5940, 5889, 5936, 5929, 5900, 5935, 5927, 5929, 5934, 5907, 5940,
            5921, 5940, 5925, 6010, 5984};

    /**
     * Null until the first saveLoginInfo call, and set back to null by clearLoginState.
     * notifyLoginFailed chooses its code from whether it is null.
     */
    private AuthenticationCallback.LoginData loginData;

    /**
     * Volatile, so isLoginActive sees the latest write from any thread without locking.
     */
    private volatile boolean loginActive;

    /**
     * This class only ever sets it to 0, 1 or 11.
     */
    private int loginType = 0;

    // Decodes a string stored XOR-ed with the given key.
    private static String decode(int start, int end, int key) {
        // Start is inclusive and end is exclusive, so the output length is end minus start; for
        // example, decode(29, 30, key) yields one character.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private LoginState() {
    }

    public static LoginState getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (LoginState.class) {
                if (instance == null) {
                    instance = new LoginState();
                }
            }
        }
        return instance;
    }

    private void setLoginType(int type) {
        // Logs the new type number with its name; a type without a name logs an empty name.
        Logger.info(decode(0, 29, 6474) + type + decode(29, 30, 8322) + LoginTypeNames.getLoginTypeName(type));
        loginType = type;
    }

    private void resetLoginType() {
        setLoginType(0);
    }

    public void saveLoginInfo(int lastLoginType, boolean isTokenLogin) {
        Logger.info(String.format(decode(30, 67, 5710),
                lastLoginType, ErrorCodes.describeCode(lastLoginType), isTokenLogin));
        // Created lazily. Later calls overwrite the fields of the same object instead of
        // allocating a new one.
        if (loginData == null) {
            loginData = new AuthenticationCallback.LoginData();
        }
        loginData.lastLoginType = lastLoginType;
        loginData.isTokenLogin = isTokenLogin;
    }

    public void notifyLoginFailed(AuthenticationCallback authenticationCallback) {
        Logger.info(decode(67, 107, 9079));
        // Copied into a local so the null check and the later use see the same object, even if
        // clearLoginState runs meanwhile. The log line above is written even when no callback is
        // given.
        AuthenticationCallback.LoginData data = loginData;
        if (authenticationCallback == null) {
            return;
        }
        // With saved data the result is code 1 and a message naming the last login type; without
        // it, code 2 and a fixed message. The data object, possibly null, is passed through as-is.
        int code = data != null ? 1 : 2;
        String message;
        if (data != null) {
            message = String.format(decode(107, 123, 1157), ErrorCodes.describeCode(data.lastLoginType));
        } else {
            message = decode(123, 137, 41);
        }
        authenticationCallback.onLoginFailed(code, message, data);
    }

    public void setLoginActive(boolean active) {
        Logger.info(decode(137, 167, 5952) + active);
        loginActive = active;
    }

    public boolean isLoginActive() {
        return loginActive;
    }

    public boolean isNormalLogin() {
        int type = loginType;
        // True for both 1 and 11, so a special login also counts as normal here.
        return 1 == type || 11 == type;
    }

    public void setNormalLogin() {
        setLoginType(1);
    }

    public void clearLoginState() {
        resetLoginType();
        setLoginActive(false);
        // Resetting the type and clearing the flag each log a line; the saved data is dropped
        // last.
        loginData = null;
    }

    public boolean isSpecialLogin() {
        return 11 == loginType;
    }

    public void setSpecialLogin() {
        setLoginType(11);
    }

    public void clearLoginType() {
        // Unlike clearLoginState, this keeps the active flag and loginData.
        resetLoginType();
    }

    /**
     * Maps login type numbers to names for the log line in setLoginType, using its own table and
     * decoder.
     */
    public static final class LoginTypeNames {
        private static short[] encoded = {5510, 5531, 5528, 5521, 5515, 5526, 5533, 5530, 5520, 5515, 5528, 5531, 5523, 5533,
                5530, 3580, 3566, 3582, 3560, 3567, 3556, 3577, 3570, 3573, 3583, 7253, 7251, 7237, 7250, 7263, 7235,
                7237, 7246, 7252, 7237, 7250, 6320, 6305, 6329, 7470, 7469, 7461, 7467, 7468, 6564, 6565, 6564, 6575};

        // Decodes a string stored XOR-ed with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        private static String getLoginTypeName(int type) {
            // Only 0 to 4 and 11 have names; any other value yields an empty string.
            switch (type) {
                case 0:
                    return decode(44, 48, 6634);
                case 1:
                    return decode(39, 44, 7522);
                case 2:
                    return decode(36, 39, 6368);
                case 3:
                    return decode(25, 36, 7168);
                case 4:
                    return decode(15, 25, 3515);
                case 11:
                    return decode(0, 15, 5588);
                default:
                    return "";
            }
        }
    }
}
