/*
 * Connects the unisdk extend-function channel to the AAS service, reached through AASProxy and
 * MpayApi. extendFunc reads a function-type field from incoming JSON and routes it to real-name
 * checking, timeout-alert control, role enter or quit, countdown positioning or a left-time query.
 * Several routes first call checkUseAASv3, which compares a version property with a decoded
 * constant. A real-name check keeps its request in mCurrentCheckJson, so the asynchronous
 * onCheckResult can resend it or report a final status through SdkMgr.ntExtendFunc, which clears
 * it. All literal text comes from decodeString, which XORs a slice of encodedChars with a per-call
 * key.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.AasExitGameCallback;
import com.netease.mpay.MpayApi;
import com.netease.mpay.aas.AASProxy;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base whose SdkBase stubs below do nothing or return null, so concrete channel behavior
 * must come from a subclass while this class adds only the AAS handling.
 */
abstract class ChannelAAS extends SdkBase {
    /**
     * Recomputed on every checkUseAASv3 call, not set once; the shown code uses it only as that
     * method's return value.
     */
    private boolean mUseAASv3 = false;
    /**
     * Parameters of the real-name check in flight. checkRealnameWithSn sets it, onCheckResult
     * reads it to retry, and checkRealnameWithSnCallback clears it once a final status is sent;
     * while it is null, results are logged and dropped.
     */
    private JSONObject mCurrentCheckJson;

    public ChannelAAS(Context context) {
        super(context);
        // Turns on a feature flag whose name is decoded from the first 13 table entries, during
        // construction, so it is already set when any other method runs.
        setFeature(decodeString(0,13,9386), true);
    }

    @Override
    public void ntExtendFunc(String msg) {
        // Runs before the superclass handles the message, so on rollback the registered AAS entry
        // is already gone from sdkInstMap when the message is dispatched.
        tryRemoveChannelAAS();
        super.ntExtendFunc(msg);
    }

    @Override
    public void ntGameLoginSuccess() {
        // Same ordering as ntExtendFunc: removal on rollback happens before the superclass reacts
        // to the game login.
        tryRemoveChannelAAS();
        super.ntGameLoginSuccess();
    }

    /**
     * Acts only when AASProxy reports a rollback and otherwise leaves sdkInstMap untouched. The
     * key comes from the table, and the error log fires only when remove actually returns an
     * entry, so repeated calls log only once per registration.
     */
    private void tryRemoveChannelAAS() {
        if (!AASProxy.getInstance().isAasRollback()) {
            return;
        }
        SdkBase removed = sdkInstMap.remove(decodeString(727,738,-4360));
        if (removed != null) {
            UniSdkUtils.e(decodeString(738,756,-7328), decodeString(756,775,-7706));
        }
    }

    @Override
    public void extendFunc(String extendFuncJson) {
        // The superclass sees every message first, and the routing below then acts on the same
        // JSON, so one message can have effects in both places.
        super.extendFunc(extendFuncJson);

        try {
            JSONObject object = new JSONObject(extendFuncJson);
            // optString gives an empty string for a missing field, which equals none of the
            // decoded type names, so an absent or unknown type falls through every branch and is
            // ignored.
            String funcType = object.optString(decodeString(1054,1062,7362));
            // equalsIgnoreCase accepts any letter casing of the decoded type names, unlike the
            // case-sensitive version check in checkUseAASv3.
            if (decodeString(1062,1081,12235).equalsIgnoreCase(funcType)) {
                checkRealnameWithSn(object);
            } else if (decodeString(1081,1104,8660).equalsIgnoreCase(funcType)) {
                disableAutoTimeoutAlert(object);
            } else if (decodeString(1104,1123,8933).equalsIgnoreCase(funcType)) {
                // The v3 gate is checked here for these three routes; roleEnter and roleQuit check
                // it again themselves, so for them the property is read twice per call.
                if (!checkUseAASv3()) {
                    return;
                }
                showAasTimeoutAlert(object);
            } else if (decodeString(1123,1132,6761).equalsIgnoreCase(funcType)) {
                if (!checkUseAASv3()) {
                    return;
                }
                roleEnter(object);
            } else if (decodeString(1132,1140,15227).equalsIgnoreCase(funcType)) {
                if (!checkUseAASv3()) {
                    return;
                }
                roleQuit(object);
            } else if (decodeString(1140,1166,11621).equalsIgnoreCase(funcType)) {
                // Countdown positioning and the left-time query run whatever the AAS v3 setting
                // is.
                updateAasCountdownPosition(object);
            } else if (decodeString(1166,1182,7365).equalsIgnoreCase(funcType)) {
                queryAASLeftTime(object);
            }
        } catch (JSONException e) {
            String errorMessage = decodeString(1182,1207,11646)+e.getMessage();
            UniSdkUtils.d(decodeString(1207,1225,10342), errorMessage);
        }
    }

    @Override
    protected void gameLoginSuccess() {
        // On rollback this calls roleEnter with a null argument, which works because roleEnter
        // never reads its parameter and takes everything from properties.
        UniSdkUtils.d(decodeString(1225,1243,-21339),decodeString(1243,1259,-23923));
        if (AASProxy.getInstance().isAasRollback()) {
            roleEnter(null);
        }
    }

    //------------ base impl ---------------------------------//

    @Override
    public String getChannel() {
        // The login-related overrides below are stubs that return null or have empty bodies, so
        // this class performs no channel login, logout or order check by itself.
        return null;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openManager() {

    }

    /**
     * Empty body, so the listener passed in is never called by this class.
     */
    @Override
    public void init(OnFinishInitListener listener) {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void checkOrder(OrderInfo order) {

    }

    /**
     * Stores param before anything else, so onCheckResult can resend the same request on retry.
     * updateAasConfig refreshes the timeout-alert flag and login channel just before every
     * AASProxy call, retries included.
     */
    public void checkRealnameWithSn(JSONObject param) {
        mCurrentCheckJson = param;

        // optInt returns 0 for a missing or non-numeric field, so level and source default to 0;
        // missing string fields become empty strings.
        int level = param.optInt(decodeString(948,951,29994));
        int source = param.optInt(decodeString(951,957,17242));
        String sign = param.optString(decodeString(957,970,31761));
        String platform = getPlatform();
        String idcardNo = param.optString(decodeString(970,976,32731));
        String idcardName = param.optString(decodeString(976,982,26287));
        String defaultAasId = SdkMgr.getInst().getPropStr(decodeString(982,990,27371));
        // The two-argument optString uses the property default only when the key is absent, so a
        // present but empty aasId is passed on as empty.
        String aasId = param.optString(decodeString(990,998,27732), defaultAasId);

        updateAasConfig();
        // The argument order differs from the read order above: sign comes first, and source sits
        // between idcardName and platform.
        AASProxy.getInstance().checkRealnameWithSn(sign, level, idcardNo, idcardName, source, platform, aasId);
    }

    //实名结果，retry：是否需要重试
    public void onCheckResult(boolean isCheckSucc, boolean isNeedRetry) {
        String info = decodeString(1413,1427,13519)+isCheckSucc+decodeString(1427,1428,10233)+isNeedRetry;
        String tag = decodeString(1428,1446,15304);
        UniSdkUtils.d(tag, info);
        // A null here means no check is pending, either never started or already finished, so the
        // result is only logged and dropped.
        JSONObject param = mCurrentCheckJson;
        if (param == null) {
            String errorTip = decodeString(1446,1493,6830);
            UniSdkUtils.d(tag, errorTip);
            return;
        }
        // Retry takes priority: when isNeedRetry is true, the stored request is resent unchanged,
        // isCheckSucc is ignored and mCurrentCheckJson stays set for the next result. For example
        // (false, true) resends, while (true, false) reports STATUS_SUCCESS, which is 0.
        if (isNeedRetry) {
            checkRealnameWithSn(param);//需要重试
        } else {
            checkRealnameWithSnCallback(isCheckSucc ? RealnameCheckResult.STATUS_SUCCESS : RealnameCheckResult.STATUS_FAIL);
        }
    }

    /**
     * Clears the pending request first, so a later result for the same check finds null and is
     * dropped. The reply is a JSON object with a method-name field and a nested data object
     * holding status, 0 for success or -1 for failure.
     */
    private void checkRealnameWithSnCallback(int status) {
        String tag = decodeString(13, 31, 16564);
        mCurrentCheckJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decodeString(31, 39, 21136), decodeString(39,66,21601));
            JSONObject data2 = new JSONObject();
            data2.put(decodeString(66, 70, 30077), status);
            jsonObject.put(decodeString(70, 76, 19993), data2);
            String result = jsonObject.toString();
            UniSdkUtils.d(tag, decodeString(76,104,21458)+result);
            // The reply goes through SdkMgr; any exception, including one from that call, is
            // caught below and only logged, and the pending request has already been cleared by
            // then.
            SdkMgr.getInst().ntExtendFunc(result);
        } catch (Exception e) {
            UniSdkUtils.d(tag, decodeString(104,142,17618)+e.getMessage());
        }
    }

    /**
     * 读取配置判断是否启用 AAS v3，并缓存结果。
     */
    protected boolean checkUseAASv3() {
        // The empty default makes an unset property compare false. The property is read again on
        // every call, so a changed value takes effect on the next routed call.
        String version = SdkMgr.getInst().getPropStr(decodeString(998,1018,1897), "");
        // equals is called on the decoded constant, so a null version cannot throw; the match is
        // exact and case-sensitive.
        mUseAASv3 = decodeString(1018,1020,14523).equals(version);
        String logInfo = decodeString(1020,1036,14605)+mUseAASv3;
        UniSdkUtils.d(decodeString(1036,1054,11066), logInfo);
        return mUseAASv3;
    }

    /**
     * Source-retention annotation used only as a holder of int constants; interface fields are
     * implicitly static final, and the annotation leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface RealnameCheckResult {
        int STATUS_SUCCESS = 0;
        int STATUS_FAIL = -1;
    }


    /**
     * A null MpayApi makes this log and return without initializing AAS or registering the exit
     * callback. A missing token is logged as an error but does not stop initAAS from being called.
     */
    protected void initAas(MpayApi mpayApi) {
        String tag = decodeString(1259,1277,-15271);
        UniSdkUtils.d(tag, decodeString(1277,1284,-7766));
        if (mpayApi == null) {
            return;
        }
        String aasId = SdkMgr.getInst().getPropStr(decodeString(1284,1293,-15584));
        String token = SdkMgr.getInst().getPropStr(decodeString(1293,1303,-14200));
        String gameID = SdkMgr.getInst().getPropStr(decodeString(1303,1321,-13684));
        // The device id, login channel, SDK version for that channel and app channel come from
        // SdkMgr accessors rather than from properties.
        String uuid = SdkMgr.getInst().getUdid();
        String loginChannel = SdkMgr.getInst().getChannel();
        String sdkVersion =  SdkMgr.getInst().getSDKVersion(loginChannel);
        String packageName = SdkMgr.getInst().getAppChannel();
        // The decoded format takes these five values in order; the token is not among them, so it
        // never appears in this log.
        String logInfo = String.format(decodeString(1321,1401,-9381), aasId, gameID, loginChannel, packageName, sdkVersion);
        UniSdkUtils.d(tag, logInfo);
        if (TextUtils.isEmpty(token)) {
            UniSdkUtils.e(tag, decodeString(1401,1413,-16236));
        }
        // Argument order follows initAAS rather than the read order: packageName comes before
        // uuid, and gameID comes after uuid.
        mpayApi.initAAS(aasId, token, loginChannel, packageName, uuid, gameID, sdkVersion);
        // The anonymous callback has its own character table and decoder. On exit it logs a
        // decoded message and forwards it in a one-field JSON object to extendFuncCall.
        mpayApi.setAasExitGameCallback(new AasExitGameCallback() {
            private static short[] callbackChars = {3518, 3519, 3472, 3504, 3490, 3476, 3497, 3512, 3493, 3478, 3504, 3516, 3508,
                    14652, 14599, 14592, 14650, 14637, 14626, 14665, 14600, 14600, 14618, 14646, 14599, 14604, 14621,
                    14604, 14600, 14618, 14604, 4298, 4290, 4307, 4303, 4296, 4291, 4334, 4291, 4978, 4979, 4956, 4988,
                    4974, 4952, 4965, 4980, 4969, 4954, 4988, 4976, 4984, 4925, 4951, 4942, 4946, 4947, 4952, 4965,
                    4990, 4984, 4973, 4969, 4980, 4978, 4979, 4903};

            @Override
            public void onAasExitGame() {
                // The same decoded message is both logged and placed under the decoded key in the
                // JSON that is forwarded.
                String message = decodeCallbackString(0,13,3537);
                String tag = decodeCallbackString(13,31,14697);
                UniSdkUtils.d(tag, message);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(decodeCallbackString(31,39,4263), message);
                    extendFuncCall(jsonObject.toString());
                } catch (JSONException e) {
                    // If put fails, the failure is only logged and extendFuncCall is not reached,
                    // so nothing is forwarded for this exit.
                    UniSdkUtils.d(tag, decodeCallbackString(39,67,4893)+e.getMessage());
                }
            }

            // Same XOR scheme as decodeString but over callbackChars. fieldend is exclusive, so
            // (0,13,k) yields 13 characters; an end below the start gives a negative array size
            // and throws.
            private static String decodeCallbackString(int fieldstart, int fieldend, int offset) {
                char[] charArray = new char[fieldend - fieldstart];
                for (int index = 0; index < fieldend - fieldstart; index++) {
                    charArray[index] = (char) (callbackChars[fieldstart + index] ^ offset);
                }
                return new String(charArray);
            }
        });
    }

    /**
     * Replies by adding the left time to the caller's own JSON and echoing the whole object
     * through extendFuncCall, so other request fields return unchanged. A null from AASProxy is
     * sent as an empty string rather than left out.
     */
    private void queryAASLeftTime(JSONObject param) {
        String leftTime = AASProxy.getInstance().queryAASLeftTime();
        String tag = decodeString(209,227,-32241);
        try {
            leftTime = leftTime == null ? "" : leftTime;
            UniSdkUtils.d(tag, decodeString(227,244,-23150)+leftTime);
            // put replaces any value already under this key, so a value sent by the caller under
            // the same key is overwritten.
            param.put(decodeString(244,250,-31109), leftTime);
            extendFuncCall(param.toString());
        } catch (JSONException e) {
            UniSdkUtils.d(tag, decodeString(250,281,-24481)+e.getMessage());
        }
    }

    /**
     * Ignores its parameter and takes the setting from a property, which is why updateAasConfig
     * can pass null. Only the exact value 1 passes true; 0, the default when unset, and any other
     * number pass false.
     */
    private void disableAutoTimeoutAlert(JSONObject param) {
        UniSdkUtils.d(decodeString(142,160,13477),decodeString(160,183,8311));
        int propInt = SdkMgr.getInst().getPropInt(decodeString(183,209,11729), 0);
        AASProxy.getInstance().disableAutoTimeoutAlert(1 == propInt);
    }

    /**
     * The parameter is unused, and the v3 gate for this route is applied in extendFunc before the
     * call.
     */
    private void showAasTimeoutAlert(JSONObject param) {
        UniSdkUtils.d(decodeString(690,708,17103), decodeString(708,727,19753));
        AASProxy.getInstance().showAasTimeoutAlert();
    }

    /**
     * Reports the role from properties: the AAS id and a Base64 JSON of role details must both be
     * set, otherwise it logs and returns before reaching AASProxy. The parameter is never read,
     * which lets gameLoginSuccess pass null.
     */
    private void roleEnter(JSONObject param) {
        String tag = decodeString(281,299,28783);
        UniSdkUtils.d(tag, decodeString(299,308,22089));
        // Checked here as well as in extendFunc, because gameLoginSuccess calls this method
        // directly without that gate.
        if (!checkUseAASv3()) {
            return;
        }
        // Runs before the early returns below, so the timeout flag and login channel are refreshed
        // even when no role ends up being reported.
        updateAasConfig();
        String aasId = getPropStr(decodeString(308,323,26325));
        if (TextUtils.isEmpty(aasId)) {
            UniSdkUtils.d(tag, decodeString(323,370,32164));
            return;
        }
        // base64 编码的 JSON。
        String info64 = getPropStr(decodeString(370,387,25854));
        if (TextUtils.isEmpty(info64)) {
            UniSdkUtils.d(tag, decodeString(387,422,30255));
            return;
        }
        UniSdkUtils.d(tag,decodeString(422,437,29706)+info64);
        try {
            // Invalid Base64 throws IllegalArgumentException, and the charset name is decoded from
            // the table; either failure is caught by the generic handler below.
            String info = new String(Base64.decode(info64, Base64.DEFAULT), decodeString(437,442,31613));
            if (TextUtils.isEmpty(info)) {
                UniSdkUtils.d(tag,decodeString(601,619,31587));
                return;
            }
            JSONObject infoJson = new JSONObject(info);
            String roleName = infoJson.optString(decodeString(442,445,29658));
            String roleLevel = infoJson.optString(decodeString(445,451,21280));
            String serverName = infoJson.optString(decodeString(451,459,28470));
            // Empty fields are skipped, so an existing property value is kept rather than erased.
            if (!TextUtils.isEmpty(roleName)) {
                SdkMgr.getInst().setPropStr(decodeString(459,471,31827), roleName);
            }
            if (!TextUtils.isEmpty(roleLevel)) {
                SdkMgr.getInst().setPropStr(decodeString(471,474,25210), roleLevel);
            }
            if (!TextUtils.isEmpty(serverName)) {
                SdkMgr.getInst().setPropStr(decodeString(474,482,31935), serverName);
            }
            // Numeric properties default to 0 when unset. Level and server id are read back from
            // the keys just written, so a non-empty value from the Base64 JSON overrides an older
            // property.
            int roleId = SdkMgr.getInst().getPropInt(decodeString(459,471,31827), 0);
            String level = SdkMgr.getInst().getPropStr(decodeString(471,474,25210));
            String career = SdkMgr.getInst().getPropStr(decodeString(482,494,27856));
            int vipLevel = SdkMgr.getInst().getPropInt(decodeString(494,509,27256), 0);
            String extra = SdkMgr.getInst().getPropStr(decodeString(509,521,28840));
            String serverId =SdkMgr.getInst().getPropStr(decodeString(474,482,31935));
            // Locale.US keeps the number formatting independent of the device locale; extra is
            // passed to AASProxy below but does not appear in this log line.
            String infoString2 = String.format(Locale.US, decodeString(521,601,28725), aasId, roleId, level, career, vipLevel, serverId);
            UniSdkUtils.d(tag,infoString2);
            AASProxy.getInstance().roleEnter(aasId, roleId, level, career, vipLevel, extra, serverId);
        } catch (Exception e) {
            // Catches failures from decoding, JSON parsing and the AASProxy call alike; in each
            // case the role is not reported and only a debug log remains.
            UniSdkUtils.d(tag,decodeString(619,664,26152)+e.getMessage());
        }
    }

    /**
     * The parameter is unused. The fixed argument 6 is passed only after the v3 gate passes, a
     * gate that extendFunc has also already checked.
     */
    private void roleQuit(JSONObject param) {
        UniSdkUtils.d(decodeString(664,682,-12371), decodeString(682,690,-12548));
        if (!checkUseAASv3()) {
            return;
        }
        AASProxy.getInstance().roleQuit(6);
    }

    private void updateAasCountdownPosition(JSONObject param) {
        String tag = decodeString(775,793,-10500);
        UniSdkUtils.d(tag, decodeString(793,819,-10668));
        // optInt yields 0 for missing or non-numeric fields, and all four values go to AASProxy
        // unchanged, with no range checks.
        int aasLeft = param.optInt(decodeString(819,827,-8858));
        int aasTop = param.optInt(decodeString(827,835,-11894));
        int aasAlign = param.optInt(decodeString(835,842,-385));
        int aasTextSize = param.optInt(decodeString(842,849,-14137));
        String logInfo = decodeString(849,885,-12489)+aasLeft+decodeString(885,894,-13309)+aasTop+decodeString(894,902,-8462)+aasAlign+decodeString(902,910,-12223)+aasTextSize;
        UniSdkUtils.d(tag, logInfo);
        AASProxy.getInstance().updateAasCountdownPosition(aasLeft, aasTop, aasAlign, aasTextSize);
    }

    /**
     * Shared by the real-name check and roleEnter; it passes null because disableAutoTimeoutAlert
     * reads its setting from properties.
     */
    private void updateAasConfig() {
        disableAutoTimeoutAlert(null);
        updateLoginChannel();
    }

    private void updateLoginChannel() {
        String loginChannel = SdkMgr.getInst().getChannel();
        String tip = decodeString(910,930,29750)+loginChannel;
        UniSdkUtils.d(decodeString(930,948,18028), tip);
        // A null or empty channel is only logged, and setLoginChannel is skipped for that call.
        if (!TextUtils.isEmpty(loginChannel)) {
            AASProxy.getInstance().setLoginChannel(loginChannel);
        }
    }


/**
 * Each entry is XORed with offset after widening, and the cast to char keeps the low 16 bits, so
 * negative entries and keys decode correctly. fieldstart is inclusive and fieldend exclusive:
 * (1054,1062,k) reads eight entries and returns eight characters. A shifted range returns wrong
 * text rather than throwing.
 */
private static String decodeString(int fieldstart, int fieldend, int offset) {
    char[] charArray = new char[fieldend - fieldstart];
    for (int index = 0; index < fieldend - fieldstart; index++) {
        charArray[index] = (char) (encodedChars[fieldstart + index] ^ offset);
    }
    return new String(charArray);
}

    /**
     * Every encoded literal is stored back to back, and each call site pairs its slice with its
     * own key. Static fields initialize in textual order, so this table must stay above any static
     * field that decodes from it.
     */
    private static short[] encodedChars =
        {9417, 9410, 9423, 9417, 9409, 9464, 9423, 9419, 9414, 9412, 9419, 9415, 9423, 16609,
            16602, 16605, 16615, 16624, 16639, 16532, 16597, 16597, 16583, 16619, 16602, 16593, 16576, 16593, 16597,
            16583, 16593, 21245, 21237, 21220, 21240, 21247, 21236, 21209, 21236, 21506, 21513, 21508, 21506, 21514,
            21555, 21508, 21504, 21517, 21519, 21504, 21516, 21508, 21558, 21512, 21525, 21513, 21554, 21519, 21538,
            21504, 21517, 21517, 21507, 21504, 21506, 21514, 29982, 29970, 29977, 29976, 20075, 20092, 20074, 20076,
            20085, 20077, 21425, 21434, 21431, 21425, 21433, 21376, 21431, 21427, 21438, 21436, 21427, 21439, 21431,
            21381, 21435, 21414, 21434, 21377, 21436, 21393, 21427, 21438, 21438, 21424, 21427, 21425, 21433, 21480,
            17585, 17594, 17591, 17585, 17593, 17536, 17591, 17587, 17598, 17596, 17587, 17599, 17591, 17541, 17595,
            17574, 17594, 17537, 17596, 17553, 17587, 17598, 17598, 17584, 17587, 17585, 17593, 17650, 17591, 17578,
            17585, 17591, 17570, 17574, 17595, 17597, 17596, 17640, 13552, 13515, 13516, 13558, 13537, 13550, 13445,
            13508, 13508, 13526, 13562, 13515, 13504, 13521, 13504, 13508, 13526, 13504, 8211, 8222, 8196, 8214, 8213,
            8219, 8210, 8246, 8194, 8195, 8216, 8227, 8222, 8218, 8210, 8216, 8194, 8195, 8246, 8219, 8210, 8197, 8195,
            11669, 11672, 11650, 11664, 11667, 11677, 11668, 11662, 11664, 11652, 11653, 11678, 11662, 11653, 11672,
            11676, 11668, 11678, 11652, 11653, 11662, 11664, 11677, 11668, 11651, 11653, -32166, -32159, -32154, -32164,
            -32181, -32188, -32209, -32146, -32146, -32132, -32176, -32159, -32150, -32133, -32150, -32146, -32132,
            -32150, -23069, -23065, -23049, -23072, -23061, -23085, -23085, -23103, -23074, -23049, -23052, -23066,
            -23098, -23045, -23041, -23049, -23128, -31223, -31202, -31224, -31218, -31209, -31217, -24530, -24534,
            -24518, -24531, -24538, -24546, -24546, -24564, -24557, -24518, -24519, -24533, -24565, -24522, -24526,
            -24518, -24449, -24555, -24564, -24560, -24559, -24550, -24537, -24516, -24518, -24529, -24533, -24522,
            -24528, -24527, -24475, 28730, 28673, 28678, 28732, 28715, 28708, 28751, 28686, 28686, 28700, 28720, 28673,
            28682, 28699, 28682, 28686, 28700, 28682, 22075, 22054, 22053, 22060, 22028, 22055, 22077, 22060, 22075,
            26262, 26265, 26268, 26256, 26267, 26241, 26250, 26265, 26266, 26258, 26268, 26267, 26250, 26246, 26267,
            32199, 32200, 32205, 32193, 32202, 32208, 32232, 32203, 32195, 32205, 32202, 32247, 32202, 32132, 32193,
            32201, 32212, 32208, 32221, -32088, 9254, 6712, -5468, -3035, 13019, 2188, -5226, 4397, -3501, -32088, 8801,
            -6689, 13019, 2188, 32149, 32138, 32144, 32138, 32146, 8114, 13121, 13230, 4076, 6792, 2848, 5737, 11937,
            25771, 25776, 25783, 25773, 25786, 25781, 25761, 25778, 25777, 25785, 25783, 25776, 25761, 25780, 25773,
            25777, 25776, 30303, 30275, 30282, 30286, 30300, 30282, 30223, 30300, 30282, 30299, 30335, 30301, 30272,
            30303, 30332, 30299, 30301, 30223, 30330, 30305, 30310, 30332, 30315, 30308, 30320, 30307, 30304, 30312,
            30310, 30305, 30320, 30309, 30332, 30304, 30305, 29798, 29797, 29805, 29795, 29796, 29760, 29817, 29797,
            29796, 29768, 29756, 29758, 29738, 29751, 29738, 31528, 31529, 31547, 31568, 31557, 29627, 29619, 29630,
            21331, 21316, 21323, 21333, 21321, 21316, 28483, 28485, 28499, 28484, 28504, 28503, 28507, 28499, 31750,
            31744, 31766, 31745, 31770, 31773, 31765, 31772, 31756, 31762, 31770, 31767, 25135, 25139, 25140, 31993,
            31978, 31987, 31987, 31968, 31978, 31990, 31985, 27781, 27779, 27797, 27778, 27801, 27806, 27798, 27807,
            27791, 27781, 27801, 27796, 27181, 27179, 27197, 27178, 27185, 27190, 27198, 27191, 27175, 27184, 27191,
            27179, 27180, 27185, 27196, 28920, 28900, 28905, 28924, 28910, 28903, 28922, 28901, 28919, 28899, 28909,
            28913, 28743, 28762, 28761, 28752, 28784, 28763, 28737, 28752, 28743, 28693, 28758, 28761, 28764, 28752,
            28763, 28737, 28793, 28762, 28754, 28764, 28763, 28774, 28763, 28687, 28688, 28742, 28697, 28693, 28756,
            28764, 28753, 28687, 28688, 28753, 28697, 28693, 28742, 28753, 28766, 28768, 28764, 28753, 28687, 28688,
            28742, 28697, 28693, 28743, 28762, 28761, 28752, 28796, 28753, 28687, 28688, 28742, 28697, 28693, 28765,
            28762, 28742, 28737, 28796, 28753, 28687, 28688, 28753, 28697, 28693, 28736, 28742, 28752, 28743, 28763,
            28756, 28760, 28752, 28687, 28688, 28742, 31503, 31500, 31492, 31498, 31501, 31529, 31504, 31500, 31501,
            31536, 31511, 31505, 31555, 31494, 31502, 31507, 31511, 31514, 26202, 26183, 26180, 26189, 26221, 26182,
            26204, 26189, 26202, 26116, 26120, 26200, 26185, 26202, 26203, 26189, 26120, 26237, 26214, 26209, 26235,
            26220, 26211, 26231, 26212, 26215, 26223, 26209, 26214, 26231, 26210, 26235, 26215, 26214, 26120, 26189,
            26192, 26187, 26189, 26200, 26204, 26177, 26183, 26182, 26130, -12296, -12349, -12348, -12290, -12311,
            -12314, -12403, -12340, -12340, -12322, -12302, -12349, -12344, -12327, -12344, -12340, -12322, -12344,
            -12658, -12653, -12656, -12647, -12627, -12663, -12651, -12664, 17050, 17057, 17062, 17052, 17035, 17028,
            17135, 17070, 17070, 17084, 17040, 17057, 17066, 17083, 17066, 17070, 17084, 17066, 19802, 19777, 19782,
            19806, 19816, 19784, 19802, 19837, 19776, 19780, 19788, 19782, 19804, 19805, 19816, 19781, 19788, 19803,
            19805, -4453, -4464, -4455, -4458, -4458, -4451, -4460, -4441, -4455, -4455, -4469, -7371, -7410, -7415,
            -7373, -7388, -7381, -7360, -7423, -7423, -7405, -7361, -7410, -7419, -7404, -7419, -7423, -7405, -7419,
            -7803, -7794, -7801, -7800, -7800, -7805, -7798, -7751, -7801, -7801, -7787, -7738, -7788, -7805, -7797,
            -7799, -7792, -7805, -7806, -10583, -10606, -10603, -10577, -10568, -10569, -10532, -10595, -10595, -10609,
            -10589, -10606, -10599, -10616, -10599, -10595, -10609, -10599, -10719, -10716, -10704, -10699, -10720,
            -10703, -10731, -10699, -10713, -10729, -10693, -10719, -10694, -10720, -10704, -10693, -10717, -10694,
            -10748, -10693, -10713, -10691, -10720, -10691, -10693, -10694, -8930, -8927, -8940, -8953, -8944, -8945,
            -8942, -8929, -11789, -11827, -11784, -11797, -11780, -11805, -11778, -11789, -505, -464, -487, -487, -500,
            -486, -501, -14146, -14200, -14175, -14175, -14156, -14174, -14157, -12478, -12473, -12461, -12458, -12477,
            -12462, -12426, -12458, -12476, -12428, -12456, -12478, -12455, -12477, -12461, -12456, -12480, -12455,
            -12441, -12456, -12476, -12450, -12477, -12450, -12456, -12455, -12521, -12465, -12432, -12475, -12458,
            -12479, -12450, -12477, -12466, -12531, -13265, -13190, -13244, -13199, -13214, -13195, -13206, -13193,
            -13190, -8482, -8566, -8515, -8556, -8556, -8575, -8553, -8570, -12179, -12232, -12274, -12249, -12249,
            -12238, -12252, -12235, 29763, 29766, 29778, 29783, 29762, 29779, 29818, 29785, 29777, 29791, 29784, 29813,
            29790, 29783, 29784, 29784, 29779, 29786, 29708, 29718, 17977, 17922, 17925, 17983, 17960, 17959, 17996,
            17933, 17933, 17951, 17971, 17922, 17929, 17944, 17929, 17933, 17951, 17929, 30027, 30019, 30030, 17202,
            17205, 17193, 17198, 17171, 17214, 31858, 31869, 31864, 31860, 31871, 31845, 31837, 31870, 31862, 31864,
            31871, 31810, 31871, 32680, 32703, 32688, 32654, 32690, 32703, 26333, 26304, 26307, 26314, 26342, 26315,
            27309, 27326, 27303, 27303, 27316, 27326, 27298, 27301, 27681, 27687, 27697, 27686, 27706, 27701, 27705,
            27697, 1827, 1839, 1846, 1829, 1830, 1838, 1824, 1831, 1846, 1832, 1832, 1850, 1846, 1855, 1836, 1851, 1850,
            1824, 1830, 1831, 14541, 14472, 14702, 14693, 14696, 14702, 14694, 14680, 14718, 14696, 14668, 14668, 14686,
            14715, 14654, 14637, 14640, 14637, 11119, 11092, 11091, 11113, 11134, 11121, 11034, 11099, 11099, 11081,
            11109, 11092, 11103, 11086, 11103, 11099, 11081, 11103, 7343, 7335, 7350, 7338, 7341, 7334, 7307, 7334,
            12200, 12195, 12206, 12200, 12192, 12185, 12206, 12202, 12199, 12197, 12202, 12198, 12206, 12188, 12194,
            12223, 12195, 12184, 12197, 8624, 8637, 8615, 8629, 8630, 8632, 8625, 8597, 8609, 8608, 8635, 8576, 8637,
            8633, 8625, 8635, 8609, 8608, 8597, 8632, 8625, 8614, 8608, 8854, 8845, 8842, 8850, 8868, 8836, 8854, 8881,
            8844, 8840, 8832, 8842, 8848, 8849, 8868, 8841, 8832, 8855, 8849, 6683, 6662, 6661, 6668, 6700, 6663, 6685,
            6668, 6683, 15113, 15124, 15127, 15134, 15146, 15118, 15122, 15119, 11536, 11541, 11521, 11524, 11537,
            11520, 11556, 11524, 11542, 11558, 11530, 11536, 11531, 11537, 11521, 11530, 11538, 11531, 11573, 11530,
            11542, 11532, 11537, 11532, 11530, 11531, 7348, 7344, 7328, 7351, 7356, 7300, 7300, 7318, 7305, 7328, 7331,
            7345, 7313, 7340, 7336, 7328, 11547, 11526, 11530, 11547, 11536, 11546, 11576, 11531, 11536, 11549, 11614,
            11572, 11565, 11569, 11568, 11579, 11526, 11549, 11547, 11534, 11530, 11543, 11537, 11536, 11588, 10291,
            10248, 10255, 10293, 10274, 10285, 10310, 10247, 10247, 10261, 10297, 10248, 10243, 10258, 10243, 10247,
            10261, 10243, -21264, -21301, -21300, -21258, -21279, -21266, -21371, -21308, -21308, -21290, -21254,
            -21301, -21312, -21295, -21312, -21308, -21290, -21312, -23830, -23828, -23840, -23832, -23871, -23838,
            -23830, -23836, -23837, -23842, -23816, -23826, -23826, -23832, -23810, -23810, -15348, -15305, -15312,
            -15350, -15331, -15342, -15239, -15304, -15304, -15318, -15354, -15305, -15300, -15315, -15300, -15304,
            -15318, -15300, -7741, -7740, -7741, -7714, -7701, -7733, -7719, -15510, -15514, -15489, -15513, -15519,
            -15507, -15515, -15511, -15516, -14142, -14130, -14121, -14140, -14137, -14129, -14121, -14141, -14131,
            -14127, -13607, -13630, -13627, -13601, -13624, -13625, -13613, -13626, -13622, -13613, -13621, -13619,
            -13601, -13633, -13613, -13607, -13602, -13632, -9422, -9419, -9422, -9425, -9446, -9446, -9464, -9349,
            -9412, -9414, -9418, -9410, -9454, -9409, -9375, -9346, -9432, -9353, -9349, -9418, -9414, -9422, -9419,
            -9453, -9420, -9432, -9425, -9375, -9346, -9432, -9353, -9349, -9417, -9420, -9412, -9422, -9419, -9448,
            -9421, -9414, -9419, -9419, -9410, -9417, -9375, -9349, -9346, -9432, -9353, -9349, -9414, -9429, -9429,
            -9448, -9421, -9414, -9419, -9419, -9410, -9417, -9375, -9349, -9346, -9432, -9353, -9349, -9432, -9409,
            -9424, -9459, -9410, -9431, -9432, -9422, -9420, -9419, -9375, -9349, -9346, -9432, -16139, -16156, -16131,
            -16161, -16143, -16147, -16204, -16143, -16135, -16156, -16160, -16147, 13472, 13473, 13452, 13479, 13482,
            13484, 13476, 13469, 13482, 13500, 13498, 13475, 13499, 13557, 10201, 15261, 15270, 15265, 15259, 15244,
            15235, 15336, 15273, 15273, 15291, 15255, 15270, 15277, 15292, 15277, 15273, 15291, 15277, 6851, 6893, 6875,
            6876, 6876, 6859, 6848, 6874, 6893, 6854, 6859, 6861, 6853, 6884, 6877, 6849, 6848, 6798, 6855, 6877, 6798,
            6848, 6875, 6850, 6850, 6786, 6798, 6849, 6848, 6893, 6854, 6859, 6861, 6853, 6908, 6859, 6877, 6875, 6850,
            6874, 6798, 6855, 6857, 6848, 6849, 6876, 6859, 5473, 5482, 5479, 5473, 5481, 5456, 5479, 5475, 5486, 5484,
            5475, 5487, 5479, -23717, -23721, -23730, -23715, -23714, -23722, -23720, -23713, -23730, -23728, -23728,
            -23742, -23730, -23737, -23724, -23741, -23742, -23720, -23714, -23713, 17322, 17327, 15706, 15708, 15680,
            21784, 21795, 21796, 21790, 21769, 21766, 21869, 21804, 21804, 21822, 21778, 21795, 21800, 21817, 21800,
            21804, 21822, 21800, 540, 601};

    // Declared after encodedChars so the table is set up before these are decoded.
    private static String CHECK_REALNAME = decodeString(1493, 1506, 5378);
    /**
     * Each constant is decoded once during class initialization, using its own slice and key in
     * the same way as the inline calls.
     */
    private static String JF_LOGIN_AAS_VERSION = decodeString(1506, 1526, -23791);
    private static String PLATFORM_AD = decodeString(1526, 1528, 17355);
    private static String PLATFORM_IOS = decodeString(1528, 1531, 15667);
    private static String TAG = decodeString(1531, 1549, 21837);
    private static String V3 = decodeString(1549, 1551, 618);
}
