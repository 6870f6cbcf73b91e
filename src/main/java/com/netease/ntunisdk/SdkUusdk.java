/*
 * Connects the UUBooster library to the SdkBase lifecycle. It records whether
 * UUBooster.isLaunchedFromUU accepts the launching intent and offers booster calls through
 * extendFunc. Each request is answered by extendFuncCall with the request JSON plus a code and a
 * result. init and sdkOnNewIntent share the fromUu flag: once either sets it, later intents are
 * not checked. Each check copies the flag into a global SdkMgr integer property. All keys, method
 * names and messages come from decode over ENCODED_CHARS, while the anonymous CheckCallback has
 * its own table and decoder. The login, order and exit hooks do nothing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.uu.sdk.UUBooster;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUusdk extends SdkBase {

    private static short[] ENCODED_CHARS = new short[]{4235, 4236, 4236, 4231, 4240, 4253, 4239, 4237, 4230, 4231, 4253, 4236, 4237, 4253, 4242, 4227, 4251, 1729, 1734, 1734, 1741, 1754, 1751, 1733, 1735, 1740, 1741, 1751, 1755, 1741, 1739, 1735, 1734, 1740, 1751, 1739, 1728, 1737, 1734, 1734, 1741, 1732, 23339, 23312, 23319, 23341, 23354, 23349, 23390, 23307, 23307, 23309, 23322, 23317, 8325, 8351, 8377, 8377, 8357, 8322, 8351, 8344, 8333, 8320, 8320, 8329, 8328, 7194, 7191, 7191, 7179, 7180, 7270, 7261, 7258, 7264, 7287, 7288, 7187, 7238, 7238, 7232, 7255, 7256, 10442, 10461, 10443, 10440, 10485, 10443, 10463, 9311, 9288, 9310, 9309, 9326, 9282, 9289, 9288, 10714, 10705, 10712, 10711, 10711, 10716, 10709, 13887, 13858, 13870, 13887, 13876, 13886, 13852, 13871, 13876, 13881, 13942, 13946, 13872, 13865, 13877, 13876, 13927, 11665, 11673, 11656, 11668, 11667, 11672, 11701, 11672, 9803, 9805, 9819, 9819, 6726, 6728, 6725, 6657, 6739, 6724, 6736, 6740, 6728, 6739, 6724, 6725, 13566, 13552, 13565, 11812, 11823, 11810, 11812, 11820, 11781, 11816, 11816, 11828, 11827, 11822, 11817, 11808, 11368, 11367, 11376, 11375, 11361, 11367, 11378, 11363, 11330, 11369, 11377, 11368, 11370, 11369, 11367, 11362, 11347, 11347, 7348, 7332, 7330, 7337, 7330, 9652, 9660, 9645, 9649, 9654, 9661, 9616, 9661, 9721, 9655, 9654, 9645, 9721, 9660, 9633, 9648, 9642, 9645, 12612, 12633, 12629, 12612, 12623, 12613, 12647, 12628, 12623, 12610, 12545, 12651, 12658, 12654, 12655, 12644, 12633, 12610, 12612, 12625, 12629, 12616, 12622, 12623, 12571, 12867, 12888, 12893, 12888, 12889, 12865, 12822, 12883, 12868, 12868, 12889, 12868, 12812, -22437, -22437, -22435, -22454, -22459, 18945, 18967, 18945, 18945, 18971, 18973, 18972, 20252, 20253, 20230, 20269, 20254, 20253, 20245, 20251, 20252, -7857, -7853, -7852, -14894, -14899, -14893, -14899, -14894, 7827, 7820, 7826, 7820, 7827, 7818, 7827, 7819, 28665, 28610, 28613, 28671, 28648, 28647, 28556, 28633, 28633, 28639, 28616, 28615, 29896, 29903, 29896, 29909, 29825, 29839, 29839, 29839, 29825, 25247, 25221, 25274, 25239, 25219, 25240, 25237, 25246, 25235, 25234, 25264, 25220, 25241, 25243, 25251, 25251, 25304, 25304, 25304, 30865, 30859, 30855, 30868, 30873, 30861, 30870, 30875, 30864, 30877, 30876, 30855, 30878, 30858, 30871, 30869, 30855, 30861, 30861, 12382, 12389, 12386, 12376, 12367, 12352, 12331, 12414, 12414, 12408, 12399, 12384, 11774, 11748, 11739, 11766, 11746, 11769, 11764, 11775, 11762, 11763, 11729, 11749, 11768, 11770, 11714, 11714, 11705, 11705, 11705, 5452, 5462, 5466, 5449, 5444, 5456, 5451, 5446, 5453, 5440, 5441, 5466, 5443, 5463, 5450, 5448, 5466, 5456, 5456, 7649, 7649, 7655, 7664, 7679, 30354, 30367, 30367, 30339, 30340, 2433, 2442, 2439, 2433, 2441, 2464, 2445, 2445, 2449, 2454, 2443, 2444, 2437, -9103, -9109, -9139, -9139, -9135, -9098, -9109, -9108, -9095, -9100, -9100, -9091, -9092, -26011, -26006, -25987, -26014, -26004, -26006, -25985, -26002, -26033, -26012, -25988, -26011, -26009, -26012, -26006, -26001, -26018, -26018, 18416, 18379, 18380, 18422, 18401, 18414, 18309, 18384, 18384, 18390, 18369, 18382, -24051, -24046, -24052, -24046, -24051};

    /**
     * Static initializers run in textual order, so these decoded fields must stay below
     * ENCODED_CHARS, or decode would read a null array.
     */
    private static String CHANNEL = decode(388, 393, 7572);

    private static String TAG = decode(442, 454, 18341);

    private static String VERSION = decode(454, 459, -24004);

    private static String METHOD_BOOST = decode(393, 398, 30448);

    private static String METHOD_CHECK_BOOSTING = decode(398, 411, 2530);

    private static String METHOD_IS_UU_INSTALLED = decode(411, 424, -9192);

    private static String METHOD_NAVIGATE_DOWNLOAD_UU = decode(424, 442, -26101);

    /**
     * Starts false and, once true, stays true: both checks below are skipped after it is set, and
     * nothing in this class resets it.
     */
    private boolean fromUu = false;

    public SdkUusdk(final Context ctx) {
        super(ctx);
        // Two instance properties are set to 1 at construction, before init runs.
        setPropInt(decode(0, 17, 4290), 1);
        setPropInt(decode(17, 42, 1672), 1);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        String tag = decode(279, 291, 28588);
        UniSdkUtils.i(tag, decode(291, 300, 29857));
        // myCtx is cast to Activity, so this channel needs an Activity context. A null intent
        // leaves both the flag and the SdkMgr property untouched.
        if (!fromUu) {
            Activity activity = (Activity) myCtx;
            if (activity.getIntent() != null) {
                UniSdkUtils.i(tag, decode(300, 319, 25334));
                fromUu = UUBooster.isLaunchedFromUU(activity.getIntent());
                // The global property gets 1 or 0, so other channels can read the launch source
                // through SdkMgr.
                SdkMgr.getInst().setPropInt(decode(319, 338, 30936), fromUu ? 1 : 0);
            }
        }

        // Success code 0 is reported whether or not the intent check ran.
        listener.finishInit(0);
    }

    @Override
    public void sdkOnNewIntent(Intent intent) {
        // Checks intents delivered to a running activity as well, so a later launch can still set
        // the flag; after it is true, new intents are not checked.
        if (!fromUu) {
            UniSdkUtils.i(decode(338, 350, 12299), decode(350, 369, 11671));
            fromUu = UUBooster.isLaunchedFromUU(intent);
            SdkMgr.getInst().setPropInt(decode(369, 388, 5381), fromUu ? 1 : 0);
        }
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getLoginUid() {
        // Returns an empty string rather than null before login; afterwards the uid comes from an
        // instance string property.
        if (!hasLogin()) {
            return "";
        }
        return getPropStr(decode(263, 266, -7910));
    }

    @Override
    public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr(decode(247, 254, 19026));
        }
        // When not logged in, a fixed 9-character decoded string is returned instead of an empty
        // one.
        return decode(254, 263, 20338);
    }

    @Override
    public void checkOrder(OrderInfo info) {

    }

    @Override
    public void exit() {

    }

    @Override
    public boolean openExitView() {
        // Always returns true for this channel.
        return true;
    }

    @Override
    public String getChannel() {
        return decode(242, 247, -22482);
    }

    @Override
    protected String getUniSDKVersion() {
        // Both version getters return fixed decoded strings rather than values queried from
        // UUBooster.
        return decode(271, 279, 7842);
    }

    @Override
    public String getSDKVersion() {
        return decode(266, 271, -14877);
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void extendFunc(final String extendMsg) {
        final JSONObject json;
        String tag = decode(54, 67, 8428);
        String method_boost = decode(67, 72, 7288);
        String tag_extendFunc = decode(72, 84, 7219);
        String tag_result = decode(84, 91, 10424);
        String tag_code = decode(91, 99, 9261);
        String channel = "";
        try {
            json = new JSONObject(extendMsg);
            channel = json.optString(decode(99, 106, 10681));
            // Messages whose channel field differs from getChannel, ignoring case, are dropped
            // without a reply. This includes messages with no such field, because optString then
            // returns an empty string while getChannel returns five characters.
            if (!getChannel().equalsIgnoreCase(channel)) return;
            UniSdkUtils.i(tag_extendFunc, decode(106, 123, 13914) + extendMsg);
            final String methodName = json.optString(decode(123, 131, 11772));
            final String ret_success = decode(131, 135, 9784);
            final String ret_fail = decode(135, 147, 6689);
            String common_args = decode(147, 150, 13465);
            // Boost needs a non-empty URL under the common-args key. Without one, the reply
            // carries code 2 and the failure result, and the booster is not called.
            if (method_boost.equals(methodName)) {
                String booster_url = json.optString(common_args);
                if (TextUtils.isEmpty(booster_url)) {
                    json.put(tag_code, 2);
                    json.put(tag_result, ret_fail);
                    extendFuncCall(json.toString());
                    return;
                }
                boolean ret = UUBooster.boost((Activity) myCtx, booster_url);
                // Code 0 and the success result are set whatever boost returns. The boolean from
                // boost is added under the method-name string itself.
                json.put(tag_code, 0);
                json.put(tag_result, ret_success);
                json.put(method_boost, ret);
                extendFuncCall(json.toString());
            } else if (decode(150, 163, 11847).equals(methodName)) {
                String booster_url = json.optString(common_args);
                if (TextUtils.isEmpty(booster_url)) {
                    json.put(tag_code, 2);
                    json.put(tag_result, ret_fail);
                    extendFuncCall(json.toString());
                    return;
                }
                UUBooster.checkBoosting(myCtx, booster_url, new UUBooster.CheckCallback() {
                    private final short[] ENCODED_CHARS = new short[]{29859, 29876, 29858, 29857, 29842, 29886, 29877, 29876, 24342, 24321, 24343, 24340, 24361, 24343, 24323, 18356, 18354, 18340, 18340, 23635, 23640, 23637, 23635, 23643, 23650, 23637, 23619, 23621, 23644, 23620};

                    @Override
                    public void onCheckBoosting(int status) {
                        try {
                            // Writes three fields into the captured request object: code 0, a
                            // fixed result string and the status integer passed by UUBooster. It
                            // then sends the object back. The keys come from this callback's own
                            // table, so they are kept separately from the outer class's strings.
                            json.put(decode(0, 8, 29905), 0);
                            json.put(decode(8, 15, 24420), decode(15, 19, 18375));
                            json.put(decode(19, 30, 23600), status);
                            extendFuncCall(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // XOR-decodes the slice [i, j) of this callback's ENCODED_CHARS with key k
                    private String decode(int i, int j, int k) {
                        char[] chars = new char[j - i];
                        for (int idx = 0; idx < j - i; idx++)
                            chars[idx] = (char) (k ^ ENCODED_CHARS[idx + i]);
                        return new String(chars);
                    }
                }, null);
            } else if (tag.equals(methodName)) {
                boolean ret = UUBooster.isUUInstalled(myCtx);
                json.put(tag_code, 0);
                json.put(tag_result, ret_success);
                json.put(tag, ret);
                extendFuncCall(json.toString());
            } else if (decode(163, 181, 11270).equals(methodName)) {
                // The version code defaults to 0 when missing or not numeric, and this branch
                // sends no reply.
                int pkgVersionCode = json.optInt(decode(181, 186, 7367), 0);
                UUBooster.navigateDownloadUU((Activity) myCtx, pkgVersionCode);
            } else if (!TextUtils.isEmpty(channel)) {
                // An unrecognised method name is answered with code 1 and a fixed message.
                json.put(tag_code, 1);
                json.put(tag_result, decode(186, 204, 9689));
                extendFuncCall(json.toString());
            }
        } catch (JSONException e) {
            // An error reply with code 10000 and the exception message is sent only if the channel
            // field was already read. When extendMsg itself fails to parse, channel is still
            // empty, so no reply is sent. The reply reparses extendMsg into a fresh object, so
            // fields added before the failure are left out; if that reparse fails, the error is
            // swallowed.
            UniSdkUtils.d(tag_extendFunc, decode(204, 229, 12577) + e.getMessage());
            if (!TextUtils.isEmpty(channel)) {
                try {
                    JSONObject errorJson = new JSONObject(extendMsg);
                    Exception ex = e;
                    errorJson.put(tag_code, 10000);
                    errorJson.put(tag_result, decode(229, 242, 12854) + ex.getMessage());
                    extendFuncCall(errorJson.toString());
                } catch (JSONException ignore) {

                }
            }
        }
    }

    /**
     * Builds a JSON object from alternating key and value arguments. For ("a", "1", "b"), only a
     * maps to 1, because the loop stops at length - 1 and an unpaired trailing key is ignored.
     * putOpt skips a pair whose key or value is null. Any Throwable, including one from the base
     * call, is logged as a warning and not rethrown.
     */
    private void saveClientLog(OrderInfo info, String... sKeyPairs) {
        JSONObject extra = new JSONObject();
        try {
            if (null != sKeyPairs) {
                if (1 < sKeyPairs.length) {
                    for (int i = 0; i < sKeyPairs.length - 1; i += 2) {
                        extra.putOpt(sKeyPairs[i], sKeyPairs[i + 1]);
                    }
                }
            }
            super.saveClientLog(info, extra.toString());
        } catch (Throwable tr) {
            String sMessage = tr.getMessage();
            UniSdkUtils.w(decode(42, 54, 23422), sMessage);
        }
    }

    // XOR-decodes the slice [i, j) of ENCODED_CHARS with key k
    private static String decode(int i, int j, int k) {
        // The result length is j - i. Each table value is XORed with k, and the char cast keeps
        // the low 16 bits, so negative entries decode correctly.
        char[] chars = new char[j - i];
        for (int idx = 0; idx < j - i; idx++)
            chars[idx] = (char) (k ^ ENCODED_CHARS[idx + i]);
        return new String(chars);
    }
}
