/*
 * Registers the device and user session with the payment backend, then starts follow-up requests
 * whose results are written into shared SDK state. execute() sends the registration request, whose
 * parameters come from the IParamsCallback and whose response is copied into the CustomerDataBus.
 * Depending on useSession and notifyResult, it then requests a token-based cookie, common notes
 * and licence files. The caller's RegisterCallback is reached only through notifyCallback, which
 * clears it after the first call, so later results are dropped. The setters must run before
 * execute(), because execute() reads useSession, notifyResult and showLoading when it starts the
 * first request.
 */
package com.netease.epay.sdk.register;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.FileDownloader;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.CommonNotesData;
import com.netease.epay.sdk.model.GetCookieByToken;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.RegisterData;
import com.netease.epay.sdk.model.SenseTimeLicenceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one registration run: the context, the data bus that responses fill in, and a callback
 * that is called at most once.
 */
public class RegisterDeviceRequest {
    // XOR-encoded character table, sliced by decode()
    private static short[] encodedChars = {6149, 6160, 6145, 6169, 6163, 6148, 6155, 6207, 6157, 6149, 6162, 6147, 6152, 6145,
            6158, 6164, 6207, 6145, 6160, 6160, 6207, 6147, 6152, 6145, 6158, 6158, 6149, 6156, 1642, 1629, 1631, 1617,
            1611, 1612, 1629, 1610, 1560, 1660, 1629, 1614, 1617, 1627, 1629, 1560, 1643, 1613, 1627, 1627, 1629, 1611,
            1611, 8813, 8794, 8792, 8790, 8780, 8779, 8794, 8781, 8735, 8827, 8794, 8777, 8790, 8796, 8794, 8735, 8825,
            8798, 8790, 8787, 2021, 2034, 2034, 2031, 2034, 6326, 6321, 6323, 6325, 6292, 6325, 6308, 6325, 6323, 6308,
            3532, 3545, 3560, 3568, 3546, 3581, 3525, 3552, 3562, 3521, 3560, 3578, 3553, 3532, 3579, 3579, 3558, 3579,
            1824, 1831, 1907, 1855, 1850, 1840, 1846, 1853, 1824, 1846, 1907, 1851, 1842, 1824, 1851, 1907, 1850, 1853,
            1829, 1842, 1855, 1850, 1847, 2291, 2301, 2292, 6119, 6124, 6132, 6125, 6127, 6124, 6114, 6119, 6102, 6129,
            6127, 1979, 1966, 1981, 1960, 1962, 1979, 1927, 1966, 1980, 1959, 4593, 4582, 4578, 4591, 4555, 4578, 4592,
            4587, 8689, 8679, 8684, 8689, 8679, 8662, 8683, 8687, 8679, 8624, 8543, 8536, 8538, 8540, 864, 891, 882,
            865, 886, 887, 844, 864, 871, 844, 885, 882, 880, 886, 844, 895, 890, 880, 844, 885, 890, 895, 886, 844,
            870, 867, 887, 882, 871, 886, 871, 890, 894, 886, 9345, 9370, 9363, 9344, 9367, 9366, 9389, 9345, 9350,
            9389, 9373, 9361, 9344, 9389, 9374, 9371, 9361, 9389, 9364, 9371, 9374, 9367, 9389, 9351, 9346, 9366, 9363,
            9350, 9367, 9350, 9371, 9375, 9367, 4590, 4510, 4520, 4515, 4542, 4520, 4505, 4516, 4512, 4520, 4498, 4491,
            4524, 4526, 4520, 4579, 4513, 4516, 4526, 6201, 6217, 6271, 6260, 6249, 6271, 6222, 6259, 6263, 6271, 6213,
            6229, 6265, 6248, 6196, 6262, 6259, 6265, 3661, 3662, 3654, 3656, 3663, 3688, 3653, 424, 427, 419, 429, 426,
            400, 427, 431, 417, 426, 9768, 9771, 9763, 9773, 9770, 9743, 9761, 9789, 8549, 8551, 8566, 8541, 8545, 8557,
            8557, 8553, 8555, 8551, 8541, 8544, 8571, 8541, 8566, 8557, 8553, 8551, 8556, 8492, 8554, 8566, 8559, 6321,
            6321, 6321, 6321, 6321, 6321, 3101, 3103, 3086, 3109, 3097, 3093, 3095, 3095, 3093, 3092, 3109, 3092, 3093,
            3086, 3103, 3156, 3090, 3086, 3095, 2572, 2574, 2591, 2612, 2584, 2574, 2565, 2584, 2574, 2591, 2562, 2566,
            2574, 2612, 2567, 2562, 2568, 2574, 2565, 2584, 2574, 2629, 2575, 2570, 2591, 2570, 5482, 5450, 5441, 5426,
            5482, 5496, 5466, 5416, 5485, 5487, 5496, 5482, 5433, 5434, 5418, 5434, 5433, 5432, 5418, 5409, 5461, 5416,
            5451, 5418, 5416, 5416, 5423, -1981, -1982, -1967, -1970, -1980, -1982, -1928, -1963, -1982, -1984, -1970,
            -1964, -1965, -2039, -1969, -1965, -1974};

    private boolean notifyResult=false;  // when set, the callback waits for the token-cookie request
    private boolean useSession=false;     // when set, only the token-cookie request follows registration
    /**
     * Checked with AppUtils.isEpayApp to decide the loading argument of the registration and
     * token-cookie requests.
     */
    private boolean showLoading=true;

    private Context context;
    private RegisterCallback callback;
    private CustomerDataBus dataBus;

    /**
     * Appended last to the string that computeSign hashes; it is set only by setSessionInfo, so
     * without that call the word "null" is hashed in its place.
     */
    private String sessionSalt=null;

    /**
     * Besides storing its arguments, fills the static channel value from shared preferences, but
     * only when it is still empty, so a channel set earlier is never overwritten.
     */
    public RegisterDeviceRequest(Context context, CustomerDataBus bus, RegisterCallback callback){
        this.context=context;
        this.callback=callback;
        this.dataBus=bus;
        if(TextUtils.isEmpty(BaseData.appChannel)){
            BaseData.appChannel= SharedPreferencesUtil.readString(context, decode(0, 28, 6240), "");
        }
        // On API levels below 21 the cookie sync manager has to exist before cookies can be
        // synced; any exception is only printed, so construction still succeeds.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.createInstance(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag becomes notifyResult, so the caller's callback waits for the token-cookie step
     * instead of firing right after registration.
     */
    public RegisterDeviceRequest(Activity activity, CustomerDataBus bus, RegisterCallback callback, boolean needCallbackOnJsonFail){
        this(activity, bus, callback);
        this.notifyResult = needCallbackOnJsonFail;
    }

    /**
     * Returns this so it can be chained before execute().
     */
    protected RegisterDeviceRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * Also forces notifyResult to true, so the session flow never reports success before the
     * token-cookie step finishes.
     */
    protected void setSessionInfo(boolean useSession, String sessionSalt){
        this.useSession=useSession;
        this.notifyResult=true;
        this.sessionSalt=sessionSalt;
    }

    public interface RegisterCallback {
        void onSuccess();
        void onFailure(NewBaseResponse response);
    }

    /**
     * Starts the registration request; all follow-up work runs from the response callback, so this
     * method returns before any result is known.
     */
    public void execute() {
        // Stays null when the context is not an SdkActivity; that null is passed both to
        // AppUtils.isEpayApp and to HttpClient as the request's activity.
        SdkActivity activity = null;
        if (context instanceof SdkActivity) {
            activity = (SdkActivity) context;
        }
        IParamsCallback regsiterCallback = new IParamsCallback() {
            // Inside each anonymous class, decode resolves to that class's own method and table,
            // not to the outer static one, so indexes here refer only to this array.
            private short[] encodedChars = {-7505, -7495, -7505, -7505, -7499, -7501, -7502, -7531, -7496, -5368, -5365,
                    -5373, -5363, -5366, -5331, -5376, -1203, -1202, -1210, -1208, -1201, -1163, -1202, -1206, -1212,
                    -1201, -3772, -3768, -3768, -3764, -3762, -3774, -6125, -6113, -6113, -6117, -6119, -6123, -6108,
                    -6135, -6144, -6123, -2947, -2969, -2970, -2953, -2976, -2989, -2959, -2959, -2947, -2969, -2948,
                    -2970, -2981, -2954, -3507, -3506, -3514, -3512, -3505, -3467, -3496, -3503, -3516, -1406, -1388,
                    -1406, -1406, -1384, -1378, -1377, -1356, -1399, -1407, -1384, -1405, -1388, -1387, -1347, -1388,
                    -1401, -1388, -1379, -3783, -3779, -3792, -3792, -3784, -3791, -8166, -8181, -8181, -8149, -8169,
                    -8166, -8177, -8163, -8172, -8183, -8170, -8145, -8174, -8170, -8162, -1627, -1612, -1612, -1644,
                    -1624, -1627, -1616, -1630, -1621, -1610, -1623, -1641, -1619, -1629, -1622, -6967, -6952, -6952,
                    -6920, -6972, -6967, -6948, -6962, -6969, -6950, -6971, -6917, -6975, -6961, -6970, -6931, -6960,
                    -6952, -6975, -6950, -6963, -6916, -6975, -6971, -6963, -7562, -7577, -7577, -7609, -7562, -7579,
                    -7562, -7558, -2713, -2714, -2699, -2710, -2720, -2714, -2742, -2713, -14494, -14475, -14473,
                    -14471, -14493, -14492, -14475, -14494, -15668, -15669, -15661, -15670, -15666, -15680, -15641,
                    -15652, -15635, -15728, -388, -410, -408, -415, -5770, -5763, -5772, -5765, -5774, -5776, -5804,
                    -5770, -5770, -5766, -5792, -5765, -5791, -5796, -5765, -5773, -5766};

            @Override
            public JSONObject getJsonObject() {

                // Decoded once because the same key is removed from the top level below and, in
                // the session flow, put back inside the nested object.
                final String sessionKey = decode(0, 9, -7460);
                // When a device id and risk info already exist, the security refresh runs on a
                // background thread; otherwise it runs inline so those values are ready before the
                // parameters are built.
                if (BaseData.deviceId != null && BaseData.riskInfo != null) {
                    BackgroundDispatcher.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            LogicUtil.initSecruityInfo(context);
                        }
                    });
                } else {
                    LogicUtil.initSecruityInfo(context);
                }
                // Has to run before the JSON is built, because the fingerprint it may create is
                // part of the device data the builder reads.
                initDeviceInfo();

                JSONObject params;

                params = new JsonBuilder().bus(dataBus).build();
                try {
                    // Removes the session entry that the builder adds, so the session id is never
                    // sent at the top level.
                    params.remove(sessionKey);
                    UserCredentialsInternal userCredentials = dataBus.userCredentials;
                    // Without credentials the request goes out with only the builder's fields: the
                    // sign, timestamp, device id and session block below are all skipped.
                    if (userCredentials == null) {
                        return params;
                    }
                    // Exactly one credential group is sent: token fields, cookie fields, or the
                    // outer account id, the last only when it is non-empty and with its account
                    // type only when that is non-empty too.
                    if (dataBus.getUserLoginType() == UserCredentialsInternal.LoginType.TOKEN) {
                        params.put(decode(9, 16, -5276), userCredentials.loginId);
                        params.put(decode(16, 26, -1247), userCredentials.loginToken);
                    } else if (dataBus.getUserLoginType() == UserCredentialsInternal.LoginType.COOKIE) {
                        params.put(decode(26, 32, -3801), userCredentials.cookie);
                        params.put(decode(32, 42, -6032), userCredentials.cookieType);
                    } else if (!TextUtils.isEmpty(userCredentials.outerAccountId)) {
                        params.put(decode(42, 56, -3054), userCredentials.outerAccountId);
                        if (!TextUtils.isEmpty(userCredentials.accountType)) {
                            params.put(decode(56, 65, -3551), userCredentials.accountType);
                        }
                    }

                    params.put(decode(65, 84, -1295), decode(84, 90, -3756));
                    params.put(decode(90, 105, -8069), dataBus.timeStamp);
                    params.put(decode(105, 120, -1596), dataBus.platformSign);
                    params.put(decode(120, 145, -7000), dataBus.platformSignExpireTime);
                    params.put(decode(145, 153, -7657), dataBus.appParam);
                    params.put(decode(153, 161, -2813),BaseData.deviceId);

                    // The skip flag is added only when a controller is registered under this name
                    // and its skipCheck is true; a missing controller just leaves the flag out.
                    DeviceRegisterController deviceRegisterController = (DeviceRegisterController) ControllerRouter.getController(decode(161, 169, -14576));
                    if (deviceRegisterController != null && deviceRegisterController.skipCheck) {
                        params.put(decode(169, 179, -15707), true);
                    }
                    // In the session flow, the session id and a sign computed from it are nested
                    // in one object instead of sent at the top level.
                    if (useSession) {
                        JSONObject innerParams = new JSONObject();
                        innerParams.put(sessionKey, dataBus.sessionId);
                        innerParams.put(decode(179, 183, -497), computeSign());
                        params.put(decode(183, 200, -5867), innerParams);
                    }
                } catch (JSONException e) {
                    // Any JSON error is only printed and the partly built parameters are still
                    // returned, so the request is sent without the remaining fields.
                    e.printStackTrace();
                }
                return params;
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        };

        NetCallback registerNetCallback = new NetCallback() {
            private short[] encodedChars = {3470, 3470, 3470, 3470, 3470, 3470};

            @Override
            public void success(FragmentActivity activity, Object data) {
                handleRegisterData(activity, (RegisterData) data);
            }

            public void handleRegisterData(FragmentActivity activity, RegisterData registerData) {

                // Copies the session, account and cookie data onto the shared bus, which later
                // requests read.
                dataBus.sessionId = registerData.sessionId;
                dataBus.accountId = registerData.accountId;

                // Falls back to the account id when no display id is returned, so displayAccountId
                // is always filled after a success.
                if (TextUtils.isEmpty(registerData.displayAccountId)) {
                    dataBus.displayAccountId = registerData.accountId;
                } else {
                    dataBus.displayAccountId = registerData.displayAccountId;
                }
                dataBus.epayCookie = registerData.epayCookie;
                // A timeout of 0 becomes 28800 seconds; the expiry is then now plus 28800 × 1000 =
                // 28,800,000 ms.
                if (registerData.epayCookieTimeout == 0) {
                    // 0表示无效，设置一个默认值
                    registerData.epayCookieTimeout = 60 * 60 * 8;
                }
                dataBus.epayCookieExpTimeStamp = System.currentTimeMillis() + registerData.epayCookieTimeout * 1000;
                dataBus.useLiteParam = registerData.useLiteParam;

                // Each end is its start plus its range; for example index 3 and range 4 give start
                // 3 and end 7. A null factor object or a non-numeric value throws here, before any
                // request below is started.
                dataBus.wordStart = Integer.valueOf(registerData.shortPwdEncodeFactor.word.index);
                dataBus.wordEnd = dataBus.wordStart + Integer.valueOf(registerData.shortPwdEncodeFactor.word.range);
                dataBus.mStart = Integer.valueOf(registerData.shortPwdEncodeFactor.m.index);
                dataBus.mEnd = dataBus.mStart + Integer.valueOf(registerData.shortPwdEncodeFactor.m.range);
                dataBus.nStart = Integer.valueOf(registerData.shortPwdEncodeFactor.n.index);
                dataBus.nEnd = dataBus.nStart + Integer.valueOf(registerData.shortPwdEncodeFactor.n.range);

                // The session flow only refreshes the token cookie; the full flow also records the
                // global account id and starts the notes and licence requests.
                if (useSession) {
                    requestTokenCookie();
                } else {
                    BaseData.accountId = registerData.accountId;
                    // When the caller does not wait for the cookie step, the callback is reached
                    // here; notifyCallback then clears it, so the later steps cannot report again.
                    if (!notifyResult) {
                        notifyCallback(new NewBaseResponse(decode(0, 6, 3518), ""));
                    }
                    requestTokenCookie();
                    requestCommonNotes();
                    requestSenseTimeLicence();
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                notifyCallback(response);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        };

        // Passed as 1 or 0 here, while the token-cookie request passes the same condition as a
        // boolean.
        int loading = !AppUtils.isEpayApp(activity) && showLoading ? 1 : 0;


        // The third argument is true only outside the session flow, matching the session key that
        // getJsonObject removed from the top level.
        HttpClient.startRequest(decode(403, 420, -2009), regsiterCallback, !useSession, activity, registerNetCallback, loading);
    }

    /**
     * Creates a fingerprint only when none exists and the remote dm config has devIdGrayOpen set;
     * getNewFp is called either way.
     */
    private void initDeviceInfo() {
        if (BaseData.isFpEmpty()) {
            SdkDmConfigs dmConfigs = ConfigQuery.getInstance().getDmConfigs();
            if (dmConfigs != null && dmConfigs.devIdGrayOpen) {
                BaseData.initFp(context.getApplicationContext());
            }
        }
        BaseData.getNewFp(context,false);
    }

    /**
     * Only the TOKEN login type leads to a request; every other type just reports at once when
     * notifyResult is set, and otherwise does nothing.
     */
    private void requestTokenCookie() {

        UserCredentialsInternal userCredentials = dataBus.userCredentials;
        if (dataBus.getUserLoginType() == UserCredentialsInternal.LoginType.TOKEN) {
            // Built without a session, unlike the registration parameters, with login id, token
            // and key added through LogicUtil.jsonPut.
            JSONObject params = new JsonBuilder().bus(dataBus).addNoSession().build();
            String loginId = userCredentials.loginId;
            LogicUtil.jsonPut(params, decode(277, 284, 3617), loginId);
            String loginToken = userCredentials.loginToken;
            LogicUtil.jsonPut(params, decode(284, 294, 452), loginToken);
            String loginKey = userCredentials.loginKey;
            LogicUtil.jsonPut(params, decode(294, 302, 9796), loginKey);

            SdkActivity activity = null;
            if (context instanceof SdkActivity) {
                activity = (SdkActivity) context;
            }

            NetCallback cookieCallback = new NetCallback() {
                private short[] encodedChars = {7717, 7717, 7717, 7717, 7717, 7717, -2034, -2034, -2034, -2034, -2034,
                        -2034};

                @Override
                public void success(FragmentActivity activity, Object data) {
                    handleCookieToken(activity, (GetCookieByToken) data);
                }

                public void handleCookieToken(FragmentActivity activity, GetCookieByToken data) {
                    // Writes into the same credentials object held by the bus, so later requests
                    // that read the cookie see the new values.
                    userCredentials.cookie = data.cookie;
                    userCredentials.cookieType = data.cookieType;
                    if (notifyResult) {
                        notifyCallback(new NewBaseResponse(decode(0, 6, 7701), ""));
                    }
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse registerResponse) {
                    if (notifyResult) {
                        notifyCallback(new NewBaseResponse(decode(6, 12, -1986), ""));
                    }
                    return true;
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }

            };

            boolean loading = !AppUtils.isEpayApp(activity) && showLoading;

            // The third argument is true only when the caller waits for this result and the
            // session flow is off.
            HttpClient.startRequest(decode(302, 325, 8450), params, notifyResult && !useSession, activity, cookieCallback, loading);
        } else if (notifyResult) {
            notifyCallback(new NewBaseResponse(decode(325, 331, 6273), ""));
        }
    }

    /**
     * Routes on response.isSuccess(); a null callback is skipped silently, which is also what
     * happens on any call after the first.
     */
    private void notifyCallback(NewBaseResponse response) {
        if (callback == null) return;
        if (response.isSuccess()) {
            LogUtil.d(decode(28, 51, 1592));
            callback.onSuccess();
        } else {
            LogUtil.d(decode(51, 71, 8767));
            callback.onFailure(response);
        }
        // Cleared so the callback fires at most once, even when registration and the cookie step
        // both try to report.
        callback = null;
    }

    /**
     * Fire-and-forget: no activity and no loading argument, and failures are swallowed, so missing
     * notes never reach the caller.
     */
    private void requestCommonNotes() {
        JSONObject params = new JsonBuilder().build();

        NetCallback commonNotesCallback = new NetCallback() {
            private short[] encodedChars = {2881, 2900, 2885, 2909, 2903, 2880, 2895, 2939, 2886, 2885, 2890, 2895, 2887,
                    2885, 2902, 2880, 2939, 2903, 2885, 2887, 2890, 2939, 2903, 2896, 2885, 2896, 2881};

            @Override
            public void success(FragmentActivity activity, Object data) {
                handleCommonNotes(activity, (CommonNotesData) data);
            }

            public void handleCommonNotes(FragmentActivity activity, CommonNotesData commonNotesData) {
                // Stores service phone, agreement data, help and service URLs and the download URL
                // in static BaseData fields shared across the SDK.
                BaseData.servicePhone = commonNotesData.serviceMobile;
                BaseData.autoChooseAgreement = commonNotesData.defaultChooseSignAgreement;//默认签订协议
                BaseData.helpMainUrl = commonNotesData.helpMainUrl;
                BaseData.generalAgreementInfos = commonNotesData.generalAgreementInfos;//通用协议相关信息
                PacManHelper.upLoadUrl(commonNotesData.sentryURL);
                BaseData.onlineCustomerServiceUrl = commonNotesData.onlineCustomerServiceUrl;
                BaseData.epayAppDownloadURL = commonNotesData.appDownloadUrl;//支付app下载地址
                // The OCR switch is kept in shared preferences, so it survives restarts until the
                // next notes response changes it.
                SharedPreferencesUtil.saveBoolean(context, decode(0, 27, 2852), commonNotesData.isOpenSTOcr);

            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse registerResponse) {
                return true;
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        };

        HttpClient.startRequest(decode(331, 350, 3194), params, false, null, commonNotesCallback);
    }


    /**
     * Fetches licence metadata, then asks downloadLicense for two licence types, each allowed one
     * retry on a hash mismatch.
     */
    private void requestSenseTimeLicence() {
        JSONObject params = new JsonBuilder().build();

        NetCallback senseTimeLicenceCallback = new NetCallback() {
            private short[] encodedChars = {9148, 9147, 9145, 9151, 5925, 5929, 5944};

            @Override
            public void success(FragmentActivity activity, Object data) {
                handleLicenseInfo(activity, (SenseTimeLicenceInfo) data);
            }

            public void handleLicenseInfo(FragmentActivity activity, SenseTimeLicenceInfo info) {
                // Each call is skipped inside downloadLicense when the type, file name or URL is
                // empty, so one licence can update while the other stays as it is.
                downloadLicense(decode(0, 4, 9178), info.getFaceLicenseTime(), info.getFaceLicenseUrl(), info.getFaceLicenseHash(), true);
                downloadLicense(decode(4, 7, 5962), info.getOcrLicenseTime(), info.getOcrLicenseUrl(), info.getOcrLicenseHash(), true);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        };

        HttpClient.startRequest(decode(350, 376, 2667), params, false, null, senseTimeLicenceCallback);

    }

    /**
     * Keeps one file per licence type, named MD5(fileName) plus a suffix, and records that MD5 in
     * preferences once the file is accepted.
     */
    private void downloadLicense(final String type, final String fileName, final String licenseUrl, final String licenseHash, final boolean retryWhenNoMatch) {
        // An empty hash does not stop the download; it only turns off the check after it.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(licenseUrl)) {
            return;
        }

        // mkdir creates only the last directory, so the download fails when the parent path is
        // missing too.
        String filePath = FileUtil.getExternalFilePath(context, decode(159, 169, 8578), false);
        File path = new File(filePath);
        if (!path.exists()) {
            path.mkdir();
        }
        final String prefKey;
        final String selectorType = decode(169, 173, 8505);

        // Any type other than the first decoded value falls through to the second preference key
        // and suffix.
        if (selectorType.equals(type)) {
            prefKey = decode(173, 207, 787);
        } else {
            prefKey = decode(207, 240, 9458);
        }
        final String preTime = SharedPreferencesUtil.readString(context, prefKey, "");
        // The stored value is the MD5 of the licence file name, not of the file's contents; a new
        // name from the server forces a new download.
        final String newTime = DigestUtil.getMD5(fileName);

        String lastPath, lastName;
        if (selectorType.equals(type)) {
            lastName = decode(240, 259, 4557);
        } else {
            lastName = decode(259, 277, 6170);
        }
        lastPath = filePath + preTime + lastName;
        final File preFile = new File(lastPath);

        // download only when no stored file matches the current license name
        if (TextUtils.isEmpty(preTime) || !preFile.exists() || !newTime.equals(preTime)) {
            // The old file is deleted before the download starts, so a failed download leaves no
            // licence of that type on disk.
            if (preFile.exists()) {
                preFile.delete();
            }

            final String newFilePath = filePath + newTime + lastName;
            final File newFile = new File(newFilePath);
            // The 20 × 1024 = 20480 argument is passed to FileDownloader unchanged.
            new FileDownloader(20 * 1024).start(licenseUrl, newFile, new FileDownloader.DownloadListener() {
                private short[] encodedChars = {26470, 26467, 26473, 26479, 26468, 26489, 26479, 26446, 26469, 26493,
                        26468, 26470, 26469, 26475, 26478, 26444, 26475, 26467, 26470};

                @Override
                public void onSuccess(File file) {
                    // Nothing is recorded when the target file is missing, even though the
                    // download reported success.
                    if (newFile.exists()) {
                        if (!TextUtils.isEmpty(licenseHash)) {
                            String downLoadHash = FileUtil.getMd5(newFile);
                            // The check ignores case. On a mismatch the file is deleted and
                            // reported, and the method is called again with retry false, so there
                            // are at most two attempts.
                            if (!licenseHash.equalsIgnoreCase(downLoadHash)) {
                                newFile.delete();
                                reportWatchError(type, licenseUrl, licenseHash, downLoadHash);
                                if (retryWhenNoMatch) {
                                    downloadLicense(type, fileName, licenseUrl, licenseHash, false);
                                }
                            } else {
                                // The preference is written only after an accepted file, so a
                                // rejected download leaves the old value and the next run tries
                                // again.
                                SharedPreferencesUtil.writeString(context, prefKey, newTime);
                            }
                        } else {
                            SharedPreferencesUtil.writeString(context, prefKey, newTime);
                        }
                    }
                }

                @Override
                public void onFailed(String message) {
                    LogUtil.e(message);
                    trackDeviceEvent(decode(0, 19, 26378), message);
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

    }

    /**
     * Sends a single status entry, with category and action set to the same decoded string.
     */
    private void trackDeviceEvent(String eventCode, String eventStatus) {
        String category;
        String action;
        Map<String, String> event = new HashMap<>();
        event.put(decode(71, 76, 1920), eventStatus);
        category = decode(76, 86, 6352);
        action = category;
        DATrackUtil.trackEvent(eventCode, category, action, event);
    }

    /**
     * Plain string concatenation, so a null accountId, orderId or sessionSalt is hashed as the
     * word "null".
     */
    private String computeSign() {
        return DigestUtil.getMD5(dataBus.accountId + dataBus.orderId + decode(376, 403, 5387) + sessionSalt);
    }

    /**
     * Records the licence type, URL, expected hash and computed hash, then passes the event to
     * PacManHelper.eat.
     */
    private void reportWatchError(String keyInfo, String url, String fileHash, String localFileHash){
        Watch.Builder builder = new SWBuilder();
        builder.action(decode(86, 104, 3465)).errorDes(decode(104, 127, 1875))
                .extra(decode(127, 130, 2192), keyInfo)
                .extra(decode(130, 141, 6019), url)
                .extra(decode(141, 151, 1999), fileHash)
                .extra(decode(151, 159, 4483), localFileHash);
        PacManHelper.eat(builder.build());
    }

    // Decodes a slice of the XOR-encoded character table.
    private static String decode(int start, int end, int key) {
        // Each char is the table value at start plus index XORed with key, so the result has end
        // minus start chars; a range past the table end throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
