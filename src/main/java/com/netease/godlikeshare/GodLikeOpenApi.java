/*
 * Connects a third-party app, identified by the appId and Context given at construction, to
 * another installed app. sendRequest checks a BaseReq, writes two app-id entries into a new
 * Bundle, has the request add its own fields, and passes the bundle to SendRequestUtil.send.
 * handleIntent runs the reverse path. It accepts an incoming Intent only if ApiComm's package and
 * signature check passes and a checksum carried in the extras matches one recomputed by
 * CheckSumUtil. Only then is a SendMessageToGL.Resp built from the extras and passed to the
 * handler. isGLInstalled, getGLAppSupportAPI and openGLAPP query the PackageManager. Every string
 * literal comes from decodeString.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 第三方应用和GL通信的openapi接口实现类
 */
public class GodLikeOpenApi implements IGodLikeOpenApi {
    /**
     * Static fields initialize in textual order, so this array must stay above TAG; otherwise
     * decodeString would read a null array during class initialization.
     */
    private static short[] encodedStrings = {-23858, -23818, -23811, -23812, -23820, -23838, -23838, -23824, -23818, -23820, -23858,
            -23824, -23839, -23839, -23858, -23839, -23824, -23822, -23814, -23824, -23818, -23820, -25047, -25071,
            -25062, -25061, -25069, -25083, -25083, -25065, -25071, -25069, -25047, -25083, -25070, -25059, -25056,
            -25069, -25084, -25083, -25057, -25063, -25064, -19089, -19113, -19108, -19107, -19115, -19133, -19133,
            -19119, -19113, -19115, -19089, -19117, -19105, -19106, -19132, -19115, -19106, -19132, -23528, -23520,
            -23509, -23510, -23510, -23518, -23500, -23500, -23514, -23520, -23518, -23528, -23516, -23505, -23518,
            -23516, -23508, -23500, -23502, -23510, -17046, -17086, -17079, -17055, -17084, -17082, -17080, -17054,
            -17059, -17080, -17085, -17044, -17059, -17084, -21572, -21607, -21620, -21607, -21544, -21615, -21621,
            -21544, -21610, -21619, -21612, -21612, -21621, -21600, -21587, -21589, -21597, -21605, -21571, -21595,
            -21528, -21594, -21571, -21596, -21596, -22647, -22627, -22617, -22644, -22655, -22649, -22641, -22601,
            -22639, -22647, -22588, -22646, -22639, -22648, -22648, -16200, -16240, -16229, -16205, -16234, -16236,
            -16230, -16208, -16241, -16230, -16239, -16194, -16241, -16234, -12208, -12182, -12188, -12179, -12190,
            -12169, -12170, -12175, -12186, -12253, -12178, -12182, -12176, -12178, -12190, -12169, -12192, -12181,
            -15879, -15918, -15905, -15911, -15919, -15927, -15921, -15913, -15974, -15908, -15909, -15917, -15914,
            -17126, -17130, -17132, -17065, -17129, -17124, -17139, -17124, -17128, -17142, -17124, -17065, -17122,
            -17131, -21969, -21977, -21972, -21980, -21983, -21981, -21971, -21993, -21977, -21960, -21971, -21978,
            -21993, -21957, -21972, -21981, -21993, -21954, -21971, -21958, -21957, -21983, -21977, -21978, 18316,
            18340, 18351, 18311, 18338, 18336, 18350, 18308, 18363, 18350, 18341, 18314, 18363, 18338, 23748, 23757,
            23746, 23752, 23744, 23753, 23781, 23746, 23768, 23753, 23746, 23768, 29334, 29354, 29351, 29410, 29323,
            29317, 29326, 29315, 29330, 29323, 29319, 29364, 29351, 29356, 29366, 29322, 29347, 29356, 29350, 29358,
            29351, 29360, 29410, 29355, 29361, 29410, 29356, 29367, 29358, 29358, 20983, 20939, 20934, 20867, 20938,
            20941, 20951, 20934, 20941, 20951, 20867, 20938, 20944, 20867, 20941, 20950, 20943, 20943, 29901, 29928,
            29928, 29921, 29923, 29925, 29928, 29860, 29927, 29925, 29928, 29928, 29926, 29925, 29927, 29935, 18825,
            18860, 18873, 18860, 18925, 18852, 18878, 18925, 18851, 18872, 18849, 18849, 20938, 20961, 20972, 20970,
            20962, 20905, 20960, 20967, 20989, 20972, 20967, 20989, 20905, 20970, 20966, 20964, 20985, 20965, 20972,
            20989, 20972, 20973, 20609, 20665, 20657, 20666, 20658, 20663, 20661, 20667, 20671, 20654, 20663, 20609,
            20669, 20657, 20659, 20659, 20671, 20656, 20666, 20609, 20650, 20647, 20654, 20667, 23731, 23738, 23733,
            23743, 23735, 23742, 23698, 23733, 23727, 23742, 23733, 23727, 23795, 23720, 23731, 23738, 23721, 23742,
            23794, 22145, 22157, 22159, 22220, 22156, 22151, 22166, 22151, 22147, 22161, 22151, 22220, 22149, 22158,
            20682, 20678, 20676, 20615, 20679, 20684, 20701, 20684, 20680, 20698, 20684, 20615, 20686, 20677, -18262,
            -18302, -18295, -18271, -18300, -18298, -18296, -18270, -18275, -18296, -18301, -18260, -18275, -18300,
            -22277, -22291, -22298, -22292, -22310, -22291, -22279, -22275, -22291, -22277, -22276, -17373, -17377,
            -17390, -17321, -17403, -17390, -17402, -17406, -17390, -17404, -17405, -17321, -17378, -17404, -17321,
            -17383, -17406, -17381, -17381, -28526, -28489, -28489, -28482, -28484, -28486, -28489, -28421, -28503,
            -28482, -28502, -28498, -28482, -28504, -28497, -22538, -22563, -22576, -22570, -22562, -22635, -22585,
            -22576, -22588, -22592, -22576, -22586, -22591, -22635, -22570, -22566, -22568, -22587, -22567, -22576,
            -22591, -22576, -22575, -23127, -23151, -23142, -23141, -23149, -23163, -23163, -23145, -23151, -23149,
            -23127, -23147, -23143, -23144, -23166, -23149, -23144, -23166, -27477, -27488, -27402, -27421, -27421,
            -27457, -27479, -27486, -27480, -27458, -27479, -27459, -27405, -27475, -27460, -27460, -27483, -27480,
            -27407, -28182, -28206, -28199, -28200, -28208, -28218, -28218, -28204, -28206, -28208, -28182, -28204,
            -28219, -28219, -28196, -28207, -27528, -27569, -27557, -27553, -27569, -27559, -27554, -27638, -27559,
            -27569, -27554, -27538, -27573, -27554, -27573, -27638, -27575, -27579, -27577, -27558, -27578, -27569,
            -27554, -27569, -27570, -22458, -22448, -22437, -22447, -22425, -22448, -22460, -22464, -22448, -22458,
            -22463, -22507, -22436, -22458, -22426, -22464, -22442, -22442, -22448, -22458, -22458, -22513, 18220,
            18180, 18191, 18215, 18178, 18176, 18190, 18212, 18203, 18190, 18181, 18218, 18203, 18178};

    /** 当前第三方应用appId */
    private String appId;
    /** 上下文context */
    private Context context;

    private static String TAG = decodeString(595, 609, 18283);

    /**
     * Neither argument is checked. A null context makes later calls throw, and each public method
     * catches that and returns false or 0.
     */
    public GodLikeOpenApi(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override
    public boolean sendRequest(BaseReq req) {
        // The method returns true only when the request passes its checks, the bundle is built,
        // and SendRequestUtil.send reports success. Any exception is caught and turned into false.
        String tag = decodeString(413, 427, -18195);
        try {
            GLLogUtil.i(tag, decodeString(427, 438, -22392));
            if (req == null) {
                GLLogUtil.e(tag, decodeString(438, 457, -17289));
                return false;
            }

            // Legality is checked before any Bundle is built, so an invalid request never reaches
            // setBundle or send.
            if (!req.isLegal()) {
                GLLogUtil.e(tag, decodeString(457, 472, -28453));
                return false;
            }
            GLLogUtil.i(tag, decodeString(472, 495, -22603));
            Bundle bundle = new Bundle();
            // These two entries are written before req.setBundle. If the request puts a value
            // under the same key, the request's value replaces them.
            bundle.putString(decodeString(495, 513, -23050), decodeString(513, 532, -27444) + getAppId());
            bundle.putString(decodeString(532, 548, -28235), getAppId());
            req.setBundle(bundle);

            GLLogUtil.i(tag, decodeString(548, 573, -27606));
            // The send result is logged and returned as is.
            boolean sendResult = SendRequestUtil.send(context, bundle);
            GLLogUtil.i(tag, decodeString(573, 595, -22475) + String.valueOf(sendResult));
            return sendResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Normalizes a null or empty appId to "", so the concatenation and putString in sendRequest
     * never see null.
     */
    private String getAppId() {
        try {
            if (TextUtils.isEmpty(appId)) {
                return "";
            }
            return appId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean isGLInstalled() {
        // This starts as false and stays false when getPackageInfo throws, which it does with
        // NameNotFoundException when the package is absent. The empty catch turns any failure into
        // "not installed".
        boolean isAppInstalled = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(decodeString(385, 399, 22242), PackageManager.GET_SIGNATURES);
            if (info == null) {
                return false;
            }
            // Being present is not enough. The package's info, fetched with its signatures, must
            // also pass ApiComm's package-name and signature check.
            isAppInstalled = ApiComm.isGLAppPackageNameAndSignaturesMatch(info);
        } catch (Exception e) {
        }
        return isAppInstalled;
    }

    @Override
    public boolean isGLSupportApi() {
        // A result of 0 covers three cases: not installed, no such meta-data entry, or an
        // exception. Only a positive value counts as support.
        return getGLAppSupportAPI() > 0;
    }

    @Override
    public int getGLAppSupportAPI() {
        try {
            if (!isGLInstalled()) {
                return 0;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(decodeString(180, 194, -17031), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // If the application has no meta-data, ai.metaData is null and the resulting exception
            // is caught, returning 0. A missing key also yields the default 0.
            return metaData.getInt(decodeString(194, 218, -21944), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean openGLAPP() {
        try {
            // The install check, including the signature match, runs before any launch intent is
            // looked up.
            if (!isGLInstalled()) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(decodeString(399, 413, 20649));
            // Any failure to build or start the launch intent is caught and reported as false;
            // true means startActivity returned without throwing.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IGLAPIEventHandler handler) {
        // The checks run in a fixed order: handler, intent, callback legality, extras, then the
        // command code. Each failure returns false before the handler is called.
        String tag = decodeString(218, 232, 18379);
        try {
            GLLogUtil.i(tag, decodeString(232, 244, 23724));
            if (handler == null) {
                GLLogUtil.e(tag, decodeString(244, 274, 29378));
                return false;
            }

            if (intent == null) {
                GLLogUtil.e(tag, decodeString(274, 292, 20899));
                return false;
            }

            // Verification happens before the extras are trusted, so an unverified intent never
            // reaches getDataFromBundle or onResp.
            if (!isCallbackLeagal(intent)) {
                GLLogUtil.e(tag, decodeString(292, 308, 29828));
                return false;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                GLLogUtil.e(tag, decodeString(308, 320, 18893));
                return false;
            }
            GLLogUtil.i(tag, decodeString(320, 342, 20873));

            // The command is read from the intent's int extra with a default of -1, so a missing
            // entry counts as unknown. Only the value 1 goes on, and any other value returns false
            // without a log line.
            int cmd = intent.getIntExtra(decodeString(342, 366, 20702), -1);
            if (cmd != 1) {
               return false;
            }

            GLLogUtil.i(tag, decodeString(366, 385, 23771));
            // The whole extras bundle is handed to the response, and onResp is called exactly once
            // on success.
            SendMessageToGL.Resp resp = new SendMessageToGL.Resp();
            resp.getDataFromBundle(bundle);
            handler.onResp(resp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both conditions must hold: the signature check through the Context overload of ApiComm, then
     * the checksum check. The signature check runs first, so a failing signature never reaches
     * checksum computation.
     */
    private boolean isCallbackLeagal(Intent intent) {
        try {
            boolean signaturesMatch = ApiComm.isGLAppPackageNameAndSignaturesMatch(context);
            String tag = decodeString(135, 149, -16129);
            if (!signaturesMatch) {
                GLLogUtil.e(tag, decodeString(149, 167, -12285));
                return false;
            }

            if (!checksumMatch(intent)) {
                GLLogUtil.e(tag, decodeString(167, 180, -15942));
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean checksumMatch(Intent intent) {
        // The four key strings are decoded on every call and are not cached.
        String checkSumThirdArgKey = decodeString(0, 22, -23919);
        String checkSumSecondArgKey = decodeString(22, 43, -24970);
        String checkSumFirstArgKey = decodeString(43, 61, -19152);
        String checkSumKey = decodeString(61, 81, -23481);
        if (intent == null) {
            return false;
        }
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            if (bundle == null) {
                GLLogUtil.e(decodeString(81, 95, -17107), decodeString(95, 107, -21512));
                return false;
            }

            byte[] checkSumMine = null;
            // hasExtra is tested first. A missing key or a value that is not a byte array leaves
            // checkSumMine null, and the method returns false.
            if (intent.hasExtra(checkSumKey)) {
                checkSumMine = intent.getByteArrayExtra(checkSumKey);
            }
            if (checkSumMine == null) {
                GLLogUtil.e(decodeString(81, 95, -17107), decodeString(107, 120, -21560));
                return false;
            }

            // Missing inputs get fixed defaults: the first string becomes null, the int becomes 0,
            // and the second string becomes "". Both sides must compute the checksum from the same
            // values under these defaults for it to match.
            byte[] checkSum = CheckSumUtil.getCheckSum(
                    bundle.containsKey(checkSumFirstArgKey) ? bundle.getString(checkSumFirstArgKey) : null,
                    bundle.containsKey(checkSumSecondArgKey) ? bundle.getInt(checkSumSecondArgKey) : 0,
                    bundle.containsKey(checkSumThirdArgKey) ? bundle.getString(checkSumThirdArgKey) : ""
            );

            if (checkSum == null) {
                GLLogUtil.e(decodeString(81, 95, -17107), decodeString(120, 135, -22556));
                return false;
            }

            // The received and recomputed checksums are compared by CheckSumUtil, and its result
            // is returned directly. Any exception reaches the final return false.
            return CheckSumUtil.isChecksumMatch(checkSumMine, checkSum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 将 encodedStrings[start, end) 逐个与 key 异或得到字符串 */
    private static String decodeString(int start, int end, int key) {
        // This works the same way as in GLWebpageMessage. The int key XOR the sign-extended short
        // is truncated to 16 bits by the cast, and decodeString(413, 427, ...) gives a 14-char
        // string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public boolean registerApp(String appId) {
        // Always returns true, ignores its argument, and leaves the appId given to the constructor
        // unchanged.
        return true;
    }

    @Override
    public boolean unRegisterApp(String appId) {
        // Always returns true and changes no state.
        return true;
    }
}
