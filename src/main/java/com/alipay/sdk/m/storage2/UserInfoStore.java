/*
 * Keeps one process-wide record of a user id, auth token, update time, session id and client id,
 * persisted as a JSON string that is encrypted through TripleDesCipher into SharedPreferences.
 * getInstance creates the singleton and, on a call that supplies a context, captures the
 * application context and runs load once, which either adopts the stored values or falls back to
 * reset, generating fresh ids in memory. saveCredentials and restoreCredentials overwrite fields
 * and write them back through save. The nested SharedPrefsHelper reads the static appContext on
 * every operation, so nothing is read or written until getInstance has been called with a non-null
 * context.
 */
package com.alipay.sdk.m.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.sdk.crypto.TripleDesCipher;
import com.alipay.sdk.image.SdkLogger;

import java.util.Random;

import org.json.JSONObject;

/**
 * UserInfoStore 负责持久化与维护用户/会话信息
 */
public class UserInfoStore {

    /**
     * Packed character table; every key string in this class is a slice of it XOR-ed with its own
     * key by decodeString, so it must be assigned before any decodeString call.
     */
    private static short[] encodedChars;
    /**
     * These key names are decoded once in the static initializer from fixed spans of encodedChars.
     */
    public static String storeName;
    public static String storeKey;
    public static String userIdKey;
    public static String authTokenKey;
    public static String updateTimeKey;
    public static String sessionIdKey;
    public static String clientIdKey;
    /**
     * Singleton, created lazily under the class lock in getInstance.
     */
    public static UserInfoStore instance;
    /**
     * Application context shared by this class and SharedPrefsHelper; while it is null every
     * helper read returns null or false and every helper write is skipped.
     */
    public static Context appContext;
    public String userId;
    public String authToken;
    /**
     * Milliseconds since the epoch of the last credential change or reset; load falls back to the
     * current time when the stored JSON lacks this field.
     */
    public long updateTime;
    public String sessionId;
    public String clientId;
    /**
     * Lets load run at most once per instance, even though getInstance calls init again each time
     * appContext is still null.
     */
    public boolean initialized = false;

    static {
        short[] arr = new short[246];
        arr[0] = 8668; arr[1] = 8657; arr[2] = 8660; arr[3] = 8653; arr[4] = 8668; arr[5] = 8644;
        arr[6] = 8674; arr[7] = 8649; arr[8] = 8660; arr[9] = 8665; arr[10] = 8674; arr[11] = 8654;
        arr[12] = 8649; arr[13] = 8658; arr[14] = 8655; arr[15] = 8668; arr[16] = 8666; arr[17] = 8664;
        arr[18] = 6156; arr[19] = 6161; arr[20] = 6172; arr[21] = 6161; arr[22] = 6166; arr[23] = 6174;
        arr[24] = 6167; arr[25] = 2075; arr[26] = 2054; arr[27] = 2059; arr[28] = 1019; arr[29] = 1012;
        arr[30] = 1009; arr[31] = 1021; arr[32] = 1014; arr[33] = 1004; arr[34] = 967; arr[35] = 1011;
        arr[36] = 1021; arr[37] = 993; arr[38] = 2317; arr[39] = 2320; arr[40] = 2324; arr[41] = 2332;
        arr[42] = 2314; arr[43] = 2317; arr[44] = 2328; arr[45] = 2324; arr[46] = 2313; arr[47] = 2075;
        arr[48] = 2052; arr[49] = 2048; arr[50] = 2056; arr[51] = 2052; arr[52] = 366; arr[53] = 369;
        arr[54] = 373; arr[55] = 363; arr[56] = 369; arr[57] = 1142; arr[58] = 1128; arr[59] = 1131;
        arr[60] = 1143; arr[61] = 170; arr[62] = 183; arr[63] = 186; arr[64] = 129; arr[65] = 173;
        arr[66] = 170; arr[67] = 172; arr[68] = 228; arr[69] = 254; arr[70] = 178; arr[71] = 177;
        arr[72] = 191; arr[73] = 186; arr[74] = 8449; arr[75] = 8460; arr[76] = 8457; arr[77] = 8464;
        arr[78] = 8449; arr[79] = 8473; arr[80] = 8511; arr[81] = 8468; arr[82] = 8457; arr[83] = 8452;
        arr[84] = 8511; arr[85] = 8467; arr[86] = 8468; arr[87] = 8463; arr[88] = 8466; arr[89] = 8449;
        arr[90] = 8455; arr[91] = 8453; arr[92] = 959; arr[93] = 930; arr[94] = 943; arr[95] = 930;
        arr[96] = 933; arr[97] = 941; arr[98] = 932; arr[99] = 3462; arr[100] = 3483; arr[101] = 3478;
        arr[102] = 1582; arr[103] = 1569; arr[104] = 1572; arr[105] = 1576; arr[106] = 1571; arr[107] = 1593;
        arr[108] = 1554; arr[109] = 1574; arr[110] = 1576; arr[111] = 1588; arr[112] = 9133; arr[113] = 9136;
        arr[114] = 9140; arr[115] = 9148; arr[116] = 9130; arr[117] = 9133; arr[118] = 9144; arr[119] = 9140;
        arr[120] = 9129; arr[121] = 4293; arr[122] = 4314; arr[123] = 4318; arr[124] = 4310; arr[125] = 4314;
        arr[126] = 4680; arr[127] = 4695; arr[128] = 4691; arr[129] = 4685; arr[130] = 4695; arr[131] = 2927;
        arr[132] = 2914; arr[133] = 2919; arr[134] = 2942; arr[135] = 2927; arr[136] = 2935; arr[137] = 2897;
        arr[138] = 2938; arr[139] = 2919; arr[140] = 2922; arr[141] = 2897; arr[142] = 2941; arr[143] = 2938;
        arr[144] = 2913; arr[145] = 2940; arr[146] = 2927; arr[147] = 2921; arr[148] = 2923; arr[149] = 1184;
        arr[150] = 1213; arr[151] = 1200; arr[152] = 1213; arr[153] = 1210; arr[154] = 1202; arr[155] = 1211;
        arr[156] = 6834; arr[157] = 6828; arr[158] = 6831; arr[159] = 6835; arr[160] = 9495; arr[161] = 9482;
        arr[162] = 9479; arr[163] = 9532; arr[164] = 9488; arr[165] = 9495; arr[166] = 9489; arr[167] = 9561;
        arr[168] = 9539; arr[169] = 9479; arr[170] = 9478; arr[171] = 9487; arr[172] = 6282; arr[173] = 6292;
        arr[174] = 6295; arr[175] = 6283; arr[176] = 8374; arr[177] = 8363; arr[178] = 8358; arr[179] = 8349;
        arr[180] = 8369; arr[181] = 8374; arr[182] = 8368; arr[183] = 8440; arr[184] = 8418; arr[185] = 8369;
        arr[186] = 8355; arr[187] = 8372; arr[188] = 8359; arr[189] = 4696; arr[190] = 4693; arr[191] = 4688;
        arr[192] = 4681; arr[193] = 4696; arr[194] = 4672; arr[195] = 4710; arr[196] = 4685; arr[197] = 4688;
        arr[198] = 4701; arr[199] = 4710; arr[200] = 4682; arr[201] = 4685; arr[202] = 4694; arr[203] = 4683;
        arr[204] = 4696; arr[205] = 4702; arr[206] = 4700; arr[207] = 7649; arr[208] = 7676; arr[209] = 7665;
        arr[210] = 7676; arr[211] = 7675; arr[212] = 7667; arr[213] = 7674; arr[214] = 9003; arr[215] = 9014;
        arr[216] = 9019; arr[217] = 7857; arr[218] = 7870; arr[219] = 7867; arr[220] = 7863; arr[221] = 7868;
        arr[222] = 7846; arr[223] = 7821; arr[224] = 7865; arr[225] = 7863; arr[226] = 7851; arr[227] = 8058;
        arr[228] = 8039; arr[229] = 8035; arr[230] = 8043; arr[231] = 8061; arr[232] = 8058; arr[233] = 8047;
        arr[234] = 8035; arr[235] = 8062; arr[236] = 3681; arr[237] = 3710; arr[238] = 3706; arr[239] = 3698;
        arr[240] = 3710; arr[241] = 8510; arr[242] = 8481; arr[243] = 8485; arr[244] = 8507; arr[245] = 8481;
        // Must come before the decodeString calls below, which read encodedChars directly and
        // would throw NullPointerException otherwise.
        encodedChars = arr;
        // Each call decodes the half-open range from start to end, so storeName has 207 - 189 = 18
        // characters.
        storeName = decodeString(189, 207, 4665);
        storeKey = decodeString(207, 214, 7573);
        userIdKey = decodeString(214, 217, 9055);
        authTokenKey = decodeString(217, 227, 7890);
        updateTimeKey = decodeString(227, 236, 7950);
        sessionIdKey = decodeString(236, 241, 3607);
        clientIdKey = decodeString(241, 246, 8520);
    }

    /**
     * Creation and the first init happen under the class lock, so two threads cannot both build or
     * load an instance. Passing null leaves appContext null, so a later call with a real context
     * still gets to set it.
     */
    public static UserInfoStore getInstance(Context context) {
        synchronized (UserInfoStore.class) {
            if (instance == null) {
                instance = new UserInfoStore();
            }
            if (appContext == null) {
                instance.init(context);
            }
            return instance;
        }
    }

    /**
     * Stores context.getApplicationContext(), never the passed context itself, and a null context
     * leaves appContext unchanged.
     */
    private void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (initialized) {
            return;
        }
        initialized = true;
        // Runs after appContext is set because load reads through SharedPrefsHelper; with no
        // context the read returns null and load falls back to reset.
        load();
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Current time in hex followed by a number from 1000 to 9999; e.g. time 0x18a2b3c4d5e and
     * nextInt result 123 give "18a2b3c4d5e1123". Ids made in the same millisecond differ only in
     * that random part.
     */
    private String createId() {
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    /**
     * 从本地读取加密存储的数据并解析
     */
    private void load() {
        // These stay null unless the stored JSON parses, so any failure below routes to reset.
        String storedUserId = null;
        String storedAuthToken = null;
        String storedSessionId = null;
        String storedClientId = null;
        // Default update time, replaced only by the value optLong finds in the stored JSON.
        Long storedUpdateTime = System.currentTimeMillis();
        try {
            // Reads with decryption on; a missing entry, a missing context or an empty decryption
            // result yields null or an empty string and skips parsing.
            String raw = SharedPrefsHelper.getValue(
                    decodeString(0, 18, 8637),
                    decodeString(18, 25, 6264),
                    true
            );
            if (!TextUtils.isEmpty(raw)) {
                JSONObject root = new JSONObject(raw);
                // optString with an empty default makes a missing key count as empty, which
                // isAnyEmpty then treats as an incomplete record.
                storedUserId = root.optString(decodeString(25, 28, 2159), "");
                storedAuthToken = root.optString(decodeString(28, 38, 920), "");
                storedUpdateTime = root.optLong(decodeString(38, 47, 2425), System.currentTimeMillis());
                storedSessionId = root.optString(decodeString(47, 52, 2157), "");
                storedClientId = root.optString(decodeString(52, 57, 280), "");
            }
        } catch (Exception e) {
            // Malformed JSON is logged and swallowed; the nulls left behind lead to reset.
            SdkLogger.logException(e);
        }
        SdkLogger.logDebug(decodeString(57, 61, 1051), decodeString(61, 74, 222));
        // All four strings must be non-empty for the stored record to be adopted; a single empty
        // one discards the whole record, including its stored updateTime.
        if (isAnyEmpty(storedUserId, storedAuthToken, storedSessionId, storedClientId)) {
            reset();
        } else {
            userId = storedUserId;
            authToken = storedAuthToken;
            updateTime = storedUpdateTime;
            sessionId = storedSessionId;
            clientId = storedClientId;
        }
    }

    /**
     * 重置为默认会话/用户令牌，并清除本地存储的数据
     */
    private void reset() {
        // userId stays empty after a reset, so isIncomplete returns true until saveCredentials or
        // restoreCredentials supplies one.
        userId = "";
        // Filled with createTimeToken's value, at most ten hex digits of the current time.
        authToken = createTimeToken();
        updateTime = System.currentTimeMillis();
        // Separate createId calls, which may share the timestamp part and then differ only in
        // their random four digits.
        sessionId = createId();
        clientId = createId();
        // Only removes a stored entry; the fresh values above are not saved here and live in
        // memory until save runs.
        SharedPrefsHelper.remove(decodeString(74, 92, 8544), decodeString(92, 99, 971));
    }

    /**
     * Serialises the five fields to JSON, with updateTime as a number that load reads back through
     * optLong, and writes it with encryption on. Exceptions are logged and dropped, so the
     * in-memory fields keep their new values even when the write fails.
     */
    private void save() {
        try {
            JSONObject root = new JSONObject();
            root.put(decodeString(99, 102, 3570), userId);
            root.put(decodeString(102, 112, 1613), authToken);
            root.put(decodeString(112, 121, 9177), updateTime);
            root.put(decodeString(121, 126, 4275), sessionId);
            root.put(decodeString(126, 131, 4670), clientId);
            SharedPrefsHelper.putEncryptedValue(
                    decodeString(131, 149, 2830),
                    decodeString(149, 156, 1236),
                    root.toString(),
                    true
            );
        } catch (Exception e) {
            SdkLogger.logException(e);
        }
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getUpdateTime() {
        return this.updateTime;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getClientId() {
        return this.clientId;
    }

    /**
     * 任一关键字段为空时返回 true
     */
    public boolean isInvalid() {
        // Delegates to isIncomplete, which does not look at updateTime.
        return isIncomplete();
    }

    /**
     * True right after reset, because reset leaves userId empty.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(authToken)
                || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(clientId);
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty.
     */
    private boolean isAnyEmpty(String a, String b, String c, String d) {
        return TextUtils.isEmpty(a)
                || TextUtils.isEmpty(b)
                || TextUtils.isEmpty(c)
                || TextUtils.isEmpty(d);
    }

    /**
     * Logs, then replaces the in-memory record through reset; the new ids are not persisted until
     * a later save.
     */
    public void refresh() {
        SdkLogger.logDebug(decodeString(156, 160, 6879), decodeString(160, 172, 9571));
        reset();
    }

    /**
     * 构造一个简短的时间令牌（最多10位十六进制）
     */
    public String createTimeToken() {
        // Current millis in lower-case hex; from 0x10000000000 ms onward that is 11 digits, so the
        // substring keeps the last 10, e.g. "18a2b3c4d5e" becomes "8a2b3c4d5e".
        String hex = Long.toHexString(System.currentTimeMillis());
        if (hex.length() > 10) {
            return hex.substring(hex.length() - 10);
        }
        return hex;
    }

    /**
     * 记录用户凭证并刷新更新时间
     */
    public void saveCredentials(String uid, String token) {
        SdkLogger.logDebug(decodeString(172, 176, 6375), decodeString(176, 189, 8386));
        // Both values must be non-empty; otherwise nothing changes and nothing is written,
        // although the debug line above is still logged.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        this.userId = uid;
        this.authToken = token;
        // sessionId and clientId are kept; only the user pair and the timestamp change.
        this.updateTime = System.currentTimeMillis();
        // Saves before calling onUpdated, so the hook runs after the new state has been handed to
        // storage.
        save();
        onUpdated();
    }

    /**
     * 恢复凭证（任一传入值为空则忽略更新）
     */
    private void restoreCredentials(String uid, String token, String sid, String cid, Long t) {
        // All four strings are required; a partial set is ignored rather than merged into the
        // current record.
        if (isAnyEmpty(uid, token, sid, cid)) {
            return;
        }
        this.userId = uid;
        this.authToken = token;
        this.sessionId = sid;
        this.clientId = cid;
        // A null timestamp means now; any other value is kept unchanged, whether older or newer
        // than the current time.
        if (t == null) {
            this.updateTime = System.currentTimeMillis();
        } else {
            this.updateTime = t;
        }
        save();
    }

    /**
     * 更新后的通知占位（空实现）
     */
    private void onUpdated() {
    }

    /**
     * Produces end - start characters, each being encodedChars[start + i] XOR key cast to char;
     * e.g. start 25 and end 28 yield three characters. A range past the 246 entries throws
     * ArrayIndexOutOfBoundsException, and start greater than end throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            short c = encodedChars[start + i];
            out[i] = (char) (c ^ key);
        }
        return new String(out);
    }

    /**
     * SharedPreferences 助手，封装加解密
     */
    public static class SharedPrefsHelper {
        /**
         * Table read only by the helper's own decodeString; its indices have no relation to the
         * outer class's table.
         */
        private static short[] encodedChars;

        static {
            short[] arr = new short[120];
            arr[0] = 4115; arr[1] = 4115; arr[2] = 4115; arr[3] = 4115; arr[4] = 4115;
            arr[5] = 4115; arr[6] = 4115; arr[7] = 4115; arr[8] = 4115; arr[9] = 4115;
            arr[10] = 4115; arr[11] = 4115; arr[12] = 4115; arr[13] = 4115; arr[14] = 4115;
            arr[15] = 4115; arr[16] = 4115; arr[17] = 4115; arr[18] = 4115; arr[19] = 4115;
            arr[20] = 4115; arr[21] = 4115; arr[22] = 4115; arr[23] = 4115; arr[24] = 4115;
            arr[25] = 4115; arr[26] = 4115; arr[27] = 4115; arr[28] = 8293; arr[29] = 8315;
            arr[30] = 8312; arr[31] = 8292; arr[32] = 4030; arr[33] = 4003; arr[34] = 4014;
            arr[35] = 3989; arr[36] = 4025; arr[37] = 4030; arr[38] = 4024; arr[39] = 4080;
            arr[40] = 4074; arr[41] = 4026; arr[42] = 4024; arr[43] = 4015; arr[44] = 4012;
            arr[45] = 4074; arr[46] = 4012; arr[47] = 4011; arr[48] = 4003; arr[49] = 4006;
            arr[50] = 4015; arr[51] = 4014; arr[52] = 523; arr[53] = 534; arr[54] = 539;
            arr[55] = 544; arr[56] = 524; arr[57] = 523; arr[58] = 525; arr[59] = 581;
            arr[60] = 607; arr[61] = 537; arr[62] = 525; arr[63] = 528; arr[64] = 530;
            arr[65] = 607; arr[66] = 531; arr[67] = 528; arr[68] = 540; arr[69] = 542;
            arr[70] = 531; arr[71] = 7471; arr[72] = 7436; arr[73] = 7424; arr[74] = 7426;
            arr[75] = 7439; arr[76] = 7475; arr[77] = 7441; arr[78] = 7430; arr[79] = 7429;
            arr[80] = 7430; arr[81] = 7441; arr[82] = 7430; arr[83] = 7437; arr[84] = 7424;
            arr[85] = 7430; arr[86] = 7513; arr[87] = 7513; arr[88] = 7443; arr[89] = 7446;
            arr[90] = 7447; arr[91] = 7471; arr[92] = 7436; arr[93] = 7424; arr[94] = 7426;
            arr[95] = 7439; arr[96] = 7475; arr[97] = 7441; arr[98] = 7430; arr[99] = 7429;
            arr[100] = 7430; arr[101] = 7441; arr[102] = 7430; arr[103] = 7437; arr[104] = 7424;
            arr[105] = 7430; arr[106] = 7440; arr[107] = 7491; arr[108] = 7429; arr[109] = 7426;
            arr[110] = 7434; arr[111] = 7439; arr[112] = 7430; arr[113] = 7431; arr[114] = 7491;
            arr[115] = 7494; arr[116] = 7440; arr[117] = -7569; arr[118] = 7494; arr[119] = 7440;
            encodedChars = arr;
        }

        /**
         * 是否存在某个 key（仅检查键，不区分值）
         */
        public static boolean hasValue(String spName, String key) {
            // Reads appContext at call time, so it returns false until UserInfoStore.getInstance
            // has captured a context; a key holding an empty string still counts as present.
            Context ctx = UserInfoStore.getContext();
            if (ctx == null) {
                return false;
            }
            return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key);
        }

        public static void remove(String spName, String key) {
            Context ctx = UserInfoStore.getContext();
            if (ctx == null) {
                return;
            }
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
        }

        /**
         * Performs the same check as hasValue.
         */
        public static boolean containsKey(String spName, String key) {
            Context ctx = UserInfoStore.getContext();
            if (ctx == null) {
                return false;
            }

            return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key);
        }

        /**
         * 获取加密后的值并自动解密（默认启用解密）
         */
        public static String get(String spName, String key) {
            return getValue(spName, key, true);
        }

        /**
         * 取值，按需解密
         * - 当 enable3des 为 true 且值非空时：构建密钥并解密为字符串（空值原样返回）
         */
        public static String getValue(String spName, String key, boolean enable3des) {
            Context ctx = UserInfoStore.getContext();
            if (ctx == null) {
                return null;
            }
            // A missing key yields null, which skips decryption and is returned as null.
            String text = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE)
                    .getString(key, null);
            // Empty strings are returned as they are, and decryption runs only when enable3des is
            // true.
            if (!TextUtils.isEmpty(text) && enable3des) {
                String keyStr = getPackageKey();
                // Decrypts with the package-derived key from getPackageKey; an empty result is
                // logged below and still returned.
                text = TripleDesCipher.decryptToString(keyStr, text, text);
                if (TextUtils.isEmpty(text)) {
                    SdkLogger.logDebug(decodeString(28, 32, 8200), decodeString(32, 52, 4042));
                }
            }
            SdkLogger.logDebug(decodeString(28, 32, 8200), decodeString(52, 71, 639));
            return text;
        }

        /**
         * 加密后保存（默认启用加密）
         */
        public static void putValue(String spName, String key, String plainText) {
            putEncryptedValue(spName, key, plainText, true);
        }



        /**
         * 设置值（按需加密）
         * - 当 enable3des 为 true 时：构建密钥并加密后保存
         */
        public static void putEncryptedValue(String spName, String key, String plainText, boolean enable3des) {
            // Does nothing while no application context is known, so a write made before
            // getInstance is dropped.
            Context ctx = UserInfoStore.getContext();
            if (ctx == null) {
                return;
            }
            SharedPreferences sp =
                    ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
            String data = plainText;
            // With encryption off the plain text is stored unchanged.
            if (enable3des) {
                String keyStr = getPackageKey();
                data = TripleDesCipher.encryptToString(keyStr, plainText, plainText);
                if (TextUtils.isEmpty(data)) {
                    String.format(
                            decodeString(71, 120, 7523),
                            plainText,
                            keyStr
                    );
                }
            }
            // Stores whatever encryptToString returned, so an empty result is written as an empty
            // value; apply commits asynchronously.
            sp.edit().putString(key, data).apply();
        }

        /**
         * 构建 24 字符的密钥串（包名 + 固定串，截断）
         */
        public static String getPackageKey() {
            String pkg;
            try {
                // A null appContext makes this line throw, which the catch turns into an empty
                // package name.
                Context app = UserInfoStore.getContext().getApplicationContext();
                pkg = app.getPackageName();
            } catch (Throwable e) {
                SdkLogger.logException(e);
                pkg = "";
            }
            // The fixed suffix has 28 characters, so the result is always 24 characters long, even
            // with an empty package name; e.g. a 10-character package name supplies 10 characters
            // and the suffix the other 14.
            return (pkg + decodeString(0, 28, 4131)).substring(0, 24);
        }

        /**
         * Same XOR scheme as the outer decodeString, but over the helper's 120-entry table.
         */
        private static String decodeString(int start, int end, int key) {
            char[] out = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                short c = encodedChars[start + i];
                out[i] = (char) (c ^ key);
            }
            return new String(out);
        }
    }
}
