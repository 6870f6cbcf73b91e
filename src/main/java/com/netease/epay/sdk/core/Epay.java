/*
 * Static entry points for a payment SDK that collect merchant, order and login parameters into the
 * shared bus from BaseData.getBus(), then start a business flow. Setters fill the bus, and each
 * launcher first runs setOrderIdAndCheck or checkClientArgus, which yield 1, -1 or -2. The
 * launcher then passes that result to prepareLoading, handleCheckResultWithFlag or
 * handleCheckResult. These set up the SDK environment, trigger SdkInit and route a register
 * request carrying the bus; the anonymous ControllerCallback then routes the business controller.
 * CoreData.lastActionTime is shared state: once checkInitArgus stamps it, most setters and
 * launchers are ignored for the next 6000 ms.
 */
package com.netease.epay.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.SdkInit;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.error.MappingErrorManager;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.regegate.RelegateManager;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.controller.RegisterCenter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Epay 支付核心类
 */
public class Epay {

    // 内置字符串的编码数据，由 decode 解码
    private static short[] ENCODED_STRINGS = {6326, 6307, 6322, 6314, 6304, 6327, 6328, 6284, 6307, 6305, 6330, 6309, 6322, 6320,
            6314, 6284, 6307, 6326, 6305, 6334, 6330, 6304, 6304, 6330, 6332, 6333, 6304, 7806, 9402, 9397, 9407, 9385,
            9396, 9394, 9407, 9452, 9461, 9443, 9461, 9449, 7500, 7499, 7507, 7498, 7502, 7488, 7527, 7516, 7533, 7440,
            9457, 9447, 9441, 9446, 9469, 9471, 9430, 9459, 9446, 9459, 9424, 9447, 9441, 7934, 7913, 7915, 7909, 7935,
            7928, 7913, 7934, 7363, 7366, 7348, 7344, 7349, 7350, 20584, 26330, -27404, 28543, 9372, 9367, 9346, 9374,
            9395, 9383, 9404, 9393, 9402, 9357, 9376, 9399, 9406, 9399, 9395, 9377, 9399, 5689, 5678, 5665, 5660, 5679,
            5688, 5641, 5669, 5678, 5679, 8955, 8956, 8928, 8935, 8899, 8952, 8948, 4958, 4949, 4934, 4311, 4322, 4339,
            4331, 4314, 4343, 4350, 4322, 4343, 4320, 4284, 4347, 4348, 4347, 4326, 4295, 4321, 4343, 4320, 4305, 4320,
            4343, 4342, 4343, 4348, 4326, 4347, 4339, 4350, 4321, 4282, 4283, 4264, 4274, 4322, 4339, 4320, 4339, 4351,
            4321, 4274, 4337, 4339, 4348, 4274, 4348, 4349, 4326, 4274, 4336, 4343, 4274, 4348, 4327, 4350, 4350, 4286,
            4349, 4326, 4346, 4343, 4320, 4325, 4347, 4321, 4343, 4274, 4349, 4326, 4346, 4343, 4320, 4274, 4322, 4339,
            4331, 4274, 4351, 4343, 4326, 4346, 4349, 4342, 4274, 4325, 4347, 4350, 4350, 4274, 4340, 4339, 4347, 4350,
            8096, 8085, 8068, 8092, 8109, 8064, 8073, 8085, 8064, 8087, 8139, 8076, 8075, 8076, 8081, 8112, 8086, 8064,
            8087, 8103, 8092, 8102, 8074, 8074, 8078, 8076, 8064, 8141, 8140, 8159, 8133, 8085, 8068, 8087, 8068, 8072,
            8086, 8133, 8070, 8068, 8075, 8133, 8075, 8074, 8081, 8133, 8071, 8064, 8133, 8075, 8080, 8073, 8073, 8137,
            8074, 8081, 8077, 8064, 8087, 8082, 8076, 8086, 8064, 8133, 8074, 8081, 8077, 8064, 8087, 8133, 8085, 8068,
            8092, 8133, 8072, 8064, 8081, 8077, 8074, 8065, 8133, 8082, 8076, 8073, 8073, 8133, 8067, 8068, 8076, 8073,
            2709, 2720, 2737, 2729, 2712, 2741, 2748, 2720, 2741, 2722, 2814, 2745, 2750, 2745, 2724, 2693, 2723, 2741,
            2722, 2706, 2729, 2692, 2751, 2747, 2741, 2750, 2808, 2809, 2794, 2800, 2720, 2737, 2722, 2737, 2749, 2723,
            2800, 2739, 2737, 2750, 2800, 2750, 2751, 2724, 2800, 2738, 2741, 2800, 2750, 2725, 2748, 2748, 2812, 2751,
            2724, 2744, 2741, 2722, 2727, 2745, 2723, 2741, 2800, 2751, 2724, 2744, 2741, 2722, 2800, 2720, 2737, 2729,
            2800, 2749, 2741, 2724, 2744, 2751, 2740, 2800, 2727, 2745, 2748, 2748, 2800, 2742, 2737, 2745, 2748, 4216,
            4173, 4188, 4164, 4213, 4184, 4177, 4173, 4184, 4175, 4115, 4180, 4179, 4180, 4169, 4206, 4184, 4174, 4174,
            4180, 4178, 4179, 4117, 4116, 4103, 4125, 4173, 4188, 4175, 4188, 4176, 4174, 4125, 4190, 4188, 4179, 4125,
            4179, 4178, 4169, 4125, 4191, 4184, 4125, 4179, 4168, 4177, 4177, 4113, 4178, 4169, 4181, 4184, 4175, 4170,
            4180, 4174, 4184, 4125, 4178, 4169, 4181, 4184, 4175, 4125, 4173, 4188, 4164, 4125, 4176, 4184, 4169, 4181,
            4178, 4185, 4125, 4170, 4180, 4177, 4177, 4125, 4187, 4188, 4180, 4177, 7583, 7594, 7611, 7587, 7570, 7615,
            7606, 7594, 7615, 7592, 7668, 7603, 7604, 7603, 7598, 7562, 7606, 7611, 7598, 7612, 7605, 7592, 7607, 7666,
            7667, 7648, 7674, 7594, 7611, 7592, 7611, 7607, 7593, 7674, 7609, 7611, 7604, 7674, 7604, 7605, 7598, 7674,
            7608, 7615, 7674, 7604, 7599, 7606, 7606, 7670, 7605, 7598, 7602, 7615, 7592, 7597, 7603, 7593, 7615, 7674,
            7605, 7598, 7602, 7615, 7592, 7674, 7594, 7611, 7587, 7674, 7607, 7615, 7598, 7602, 7605, 7614, 7674, 7597,
            7603, 7606, 7606, 7674, 7612, 7611, 7603, 7606, 398, 402, 415, 394, 408, 401, 396, 403, 439, 410, 9457,
            9452, 9466, 9467, 9452, 9431, 9466, 7706, 7691, 7691, 7723, 7703, 7706, 7695, 7709, 7700, 7689, 7702, 7730,
            7711, 2864, 2849, 2849, 2817, 2877, 2864, 2853, 2871, 2878, 2851, 2876, 2821, 2872, 2876, 2868, 6456, 6441,
            6441, 6409, 6453, 6456, 6445, 6463, 6454, 6443, 6452, 6410, 6448, 6462, 6455, 6428, 6433, 6441, 6448, 6443,
            6460, 6413, 6448, 6452, 6460, 8834, 8856, 8857, 8840, 8863, 8876, 8846, 8846, 8834, 8856, 8835, 8857, 8868,
            8841, 5115, 5113, 5113, 5109, 5103, 5108, 5102, 5070, 5091, 5098, 5119, -1345, -1368, -1372, -1284, -1355,
            -1361, -1284, -1358, -1367, -1360, -1360, 7245, 7232, 7250, 7253, 7169, 7249, 7232, 7256, 7169, 7232, 7234,
            7253, 7240, 7246, 7247, 7169, 7241, 7232, 7250, 7169, 7247, 7246, 7253, 7169, 7239, 7240, 7247, 7240, 7250,
            7241, 7236, 7237, 7181, 7246, 7251, 7169, 7232, 7234, 7253, 7240, 7246, 7247, 7169, 7253, 7246, 7246, 7169,
            7239, 7251, 7236, 7248, 7252, 7236, 7247, 7253, 6035, 6046, 6130, 6030, 6037, 6033, 6047, 6036, 6131, 6138,
            6069, 6056, 6138, 6041, 6037, 6037, 6033, 6035, 6047, 6130, 6041, 6037, 6037, 6033, 6035, 6047, 6138, 6030,
            6019, 6026, 6047, 6131, 6138, 6069, 6056, 6138, 6037, 6031, 6030, 6047, 6024, 6138, 6043, 6041, 6041, 6037,
            6031, 6036, 6030, 6138, 6035, 6046, 6138, 6067, 6057, 6138, 6068, 6063, 6070, 6070, 7490, 7491, 7496, 7437,
            7490, 7499, 7437, 7513, 7493, 7496, 7437, 7518, 7513, 7519, 7492, 7491, 7498, 7437, 7500, 7519, 7498, 7518,
            7429, 7513, 7492, 7488, 7496, 7550, 7513, 7500, 7488, 7517, 7425, 7490, 7519, 7497, 7496, 7519, 7549, 7489,
            7500, 7513, 7499, 7490, 7519, 7488, 7524, 7497, 7425, 7500, 7517, 7517, 7523, 7500, 7488, 7437, 7496, 7425,
            7500, 7517, 7517, 7547, 7496, 7519, 7518, 7492, 7490, 7491, 7425, 7500, 7517, 7517, 7549, 7489, 7500, 7513,
            7499, 7490, 7519, 7488, 7524, 7497, 7428, 7437, 7492, 7518, 7437, 7491, 7512, 7489, 7489};

    /**
     * 设置应用渠道
     *
     * @param appChannel 应用渠道标识符
     */
    static void setAppChannel(String appChannel) {
        // A null channel is ignored so an earlier value survives, but an empty string is stored as
        // given.
        if (appChannel != null) {
            BaseData.appChannel = appChannel;
        }
    }

    /**
     * 设置用户凭证
     *
     * @param userCredentials 用户凭证对象
     */
    static void setUserCredentials(UserCredentials userCredentials) {
        // Null is rejected with an error log, leaving any credentials already on the bus in place.
        if (userCredentials == null) {
            LogUtil.e(decode(118, 211, 4242));
            return;
        }

        // Inside the 6000 ms window after a launch check, the call returns silently so the
        // credentials of a flow already started are not replaced mid-launch.
        if (isRecentAction()) {
            return;
        }

        // The bus holds the result of intern(), not the caller's object.
        BaseData.getBus().userCredentials = userCredentials.intern();
    }

    /**
     * 使用Token进行用户登录
     *
     * @param token       Token
     * @param outUid      外部用户ID
     * @param accountType 账户类型
     */
    static void loginWithToken(String token, String outUid, String accountType) {
        // All three values are required; the recent-action guard is applied later inside
        // setUserCredentials, so an empty argument logs an error even during the window.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(outUid) || TextUtils.isEmpty(accountType)) {
            LogUtil.e(decode(301, 390, 2768));
            return;
        }
        UserCredentials credential = UserCredentials.initWithToken(outUid, token, accountType);
        setUserCredentials(credential);
    }

    /**
     * 使用Cookie进行用户登录
     *
     * @param cookie Cookie
     * @param userId 用户ID
     */
    static void loginWithCookie(String cookie, String userId) {
        // Unlike loginWithToken, the window is checked before validation, so bad arguments during
        // the window return without any log.
        if (isRecentAction()) {
            return;
        }
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(userId)) {
            LogUtil.e(decode(211, 301, 8165));
            return;
        }
        UserCredentials credential = UserCredentials.initWithCookie(userId, cookie);
        setUserCredentials(credential);
    }

    /**
     * 设置平台签名和过期时间以及平台ID
     *
     * @param platformSign           平台签名
     * @param platformSignExpireTime 签名过期时间
     * @param appPlatformId          外部平台号
     */
    static void setPlatformSign(String platformSign, String platformSignExpireTime, String appPlatformId) {
        if (isRecentAction()) {
            return;
        }
        // All three are required together; if any is empty nothing is written, so the bus never
        // holds a partial sign/expiry/platform set from this call.
        if (TextUtils.isEmpty(platformSign) || TextUtils.isEmpty(appPlatformId) || TextUtils.isEmpty(platformSignExpireTime)) {
            LogUtil.e(decode(475, 561, 7642));
            return;
        }
        BaseData.getBus().appPlatformId = appPlatformId;
        BaseData.getBus().platformSign = platformSign;
        BaseData.getBus().platformSignExpireTime = platformSignExpireTime;
    }

    /**
     * 设置订单平台信息
     *
     * @param orderPlatformId 平台ID
     * @param timeStamp       时间戳
     */
    static void setOrderPlatformInfo(String orderPlatformId, String timeStamp) {
        if (isRecentAction()) {
            return;
        }
        // Only timeStamp is mandatory; orderPlatformId may be null or empty and is later replaced
        // by appPlatformId in checkInitArgus.
        if (TextUtils.isEmpty(timeStamp)) {
            LogUtil.e(decode(390, 475, 4157));
            return;
        }
        BaseData.getBus().orderPlatformId = orderPlatformId;
        BaseData.getBus().timeStamp = timeStamp;
    }

    /**
     * 解析APPParam参数
     * 解析包含支付信息的参数字符串，并设置支付上下文
     *
     * @param appParam     APP参数JSON字符串
     * @param platformSign 平台签名
     */
    static void parseAppParam(String appParam, String platformSign) {
        // Like the other setters, the whole call is dropped inside the 6000 ms window after a
        // launch check.
        if(isRecentAction()) return;
        // appParam is stored even when null; a null value leaves every other bus field untouched.
        BaseData.getBus().appParam = appParam;
        if (appParam != null){
            // platformSign is written before parsing, so malformed JSON still updates appParam and
            // platformSign while the other fields keep their old values.
            BaseData.getBus().platformSign = platformSign;
            try {
                // A JSONException from this constructor skips all the field assignments below.
                JSONObject jsonObject = new JSONObject(appParam);
                // optString yields an empty string for a missing key, so each absent key
                // overwrites the previous bus value with "" rather than keeping it.
                BaseData.getBus().orderPlatformId = jsonObject.optString(decode(561, 571, 510));
                BaseData.getBus().orderId = jsonObject.optString(decode(571, 578, 9374));
                // originOrderId mirrors orderId at parse time.
                BaseData.getBus().originOrderId = BaseData.getBus().orderId;
                BaseData.getBus().appPlatformId = jsonObject.optString(decode(578, 591, 7803));
                BaseData.getBus().timeStamp = jsonObject.optString(decode(591, 606, 2897));
                BaseData.getBus().platformSignExpireTime = jsonObject.optString(decode(606, 631, 6489));
                String userId = jsonObject.optString(decode(631, 645, 8941));
                String loginAccountType = jsonObject.optString(decode(645, 656, 5018));
                // Credentials are only replaced when both the user id and account type are
                // present; otherwise the bus keeps whatever credentials it had.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(loginAccountType)) {
                    // The login type is derived from the account type string, which is also kept
                    // verbatim in accountType.
                    UserCredentialsInternal internal = new UserCredentialsInternal(UserCredentialsInternal.LoginType.getOutAccountType(loginAccountType));
                    internal.accountType=loginAccountType;
                    if (!TextUtils.isEmpty(userId)) {
                        internal.outerAccountId = userId;
                    }
                    BaseData.getBus().userCredentials = internal;
                }
            } catch (JSONException e) {
                // Parse failures are only printed; callers get no signal, and the fields set
                // before parsing stay changed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 发起支付
     *
     * @param context         上下文
     * @param cb              支付结果回调
     * @param basicPayOrder   支付订单号
     * @param defaultPayType  默认支付方式
     * @param showCashDesk    是否展示收银台
     * @param showVoucherPage 是否展示充值卡页
     * @param canEditPayNum   是否可编辑金额
     * @param isiFrame        是否内嵌
     * @param amount          指定金额
     */
    static void launchPay(Context context, EpayCallBack cb, String basicPayOrder, String defaultPayType, boolean showCashDesk,
                          boolean showVoucherPage, boolean canEditPayNum, boolean isiFrame, String amount) {
        // setOrderIdAndCheck is evaluated as an argument before prepareLoading runs, so the order
        // id and lastActionTime stamp are in place before the SDK environment is set up.
        prepareLoading(context, cb, setOrderIdAndCheck(context, basicPayOrder), BizType.BIZ_Epay, new ControllerCallback() {
            // Each anonymous callback carries its own small table and decode, independent of
            // ENCODED_STRINGS.
            private final short[] encodedStrings = {-20381, -20366, -20374};

            @Override
            public void dealResult(ControllerResult result) {
                // The pay JSON is built only when dealResult runs, using the launch arguments
                // captured by this callback.
                JSONObject json = ControllerJsonBuilder.getPayJson(defaultPayType, showCashDesk, showVoucherPage, canEditPayNum, isiFrame, amount);
                // result.activity from the register step becomes the host for the business
                // controller route.
                ControllerRouter.route(decode(0, 3, -20461), result.activity, json, null);
            }

            // Because this class declares a method named decode, calls to decode inside it resolve
            // here and never to Epay.decode, even with matching parameter types.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }

    /**
     * 自动支付
     *
     * @param context       上下文
     * @param cb            支付结果回调
     * @param orderDataJson 订单json
     */
    static void launchAutoPay(Context context, EpayCallBack cb, String orderDataJson) {
        // No order id is set here; only the context and the stored init arguments are checked.
        prepareLoading(context, cb, checkClientArgus(context), BizType.BIZ_AUTO_PAY, new ControllerCallback() {
            private final short[] encodedStrings = {-21403, -21382, -21437, -21394, -18555, -18543, -18544, -18549,
                    -18540, -18555, -18531};

            @Override
            public void dealResult(ControllerResult result) {
                // The raw order JSON string is wrapped as a single value in a new object rather
                // than parsed.
                JSONObject data = new JSONObject();
                LogicUtil.jsonPut(data, decode(0, 4, -21494), orderDataJson);
                ControllerRouter.route(decode(4, 11, -18460),
                        result.activity,
                        data, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }

    /**
     * 发起网银支付
     *
     * @param context       上下文
     * @param cb            支付回调
     * @param bankShorts    选择银行卡
     * @param basicPayOrder 订单号
     */
    static void launchOnlineBank(Context context, EpayCallBack cb, String bankShorts, String basicPayOrder) {
        // Calls handleCheckResultWithFlag directly so the register JSON is built with both isStart
        // and isFinish true, unlike prepareLoading, which passes isFinish false.
        handleCheckResultWithFlag(context, cb, setOrderIdAndCheck(context, basicPayOrder), BizType.BIZ_Epay, new ControllerCallback() {
            private final short[] encodedStrings = {-22604, -22551, -22605, -22606, -22608, -22603, -22606, -22599,
                    -22594, -22595, -22606, -22601};

            @Override
            public void dealResult(ControllerResult result) {
                // The first argument is null; only the chosen bank shorts are passed to the
                // builder.
                JSONObject json = ControllerJsonBuilder.getH5OnLineBankJson(null, bankShorts);
                ControllerRouter.route(decode(0, 12, -22564),
                        result.activity,
                        json, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true, true);
    }

    /**
     * 发起加卡支付
     *
     * @param context         上下文
     * @param cb              支付结果回调
     * @param basicPayOrder   支付订单号
     * @param showCashDesk    是否展示收银台
     * @param canEditPayNum   是否可编辑金额
     */
    static void launchAddCardPay(Context context, EpayCallBack cb, String basicPayOrder, boolean showCashDesk, boolean canEditPayNum) {
        // The flow runs under BIZ_ADD_CARD_PAY, so the failure event and the tracking event report
        // that type.
        prepareLoading(context, cb, setOrderIdAndCheck(context, basicPayOrder), BizType.BIZ_ADD_CARD_PAY, new ControllerCallback() {
            private final short[] encodedStrings = {-18614, -18597, -18621};

            @Override
            public void dealResult(ControllerResult result) {
                // Built with no default pay type and no amount.
                JSONObject json = ControllerJsonBuilder.getPayJson(null, showCashDesk, false, canEditPayNum, false, null);
                ControllerRouter.route(decode(0, 3, -18630), result.activity, json, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }


    /**
     * 打开H5页面
     *
     * @param context 上下文
     * @param cb      支付结果回调
     * @param url     URL 跳转链接
     */
    static void openH5(Context context, EpayCallBack cb, String url) {
        // No order id is involved; the check covers only context and init arguments.
        prepareLoading(context, cb, checkClientArgus(context), BizType.BIZ_OPEN_H5, new ControllerCallback() {
            private final short[] encodedStrings = {-16596, -16527, -16586, -16597, -16591, -16592, -16607, -16586};

            @Override
            public void dealResult(ControllerResult result) {
                // The URL is passed to the builder unchanged; any null or empty handling belongs
                // to getOpenH5Json.
                JSONObject h5Json = ControllerJsonBuilder.getOpenH5Json(url);
                ControllerRouter.route(decode(0, 8, -16572),
                        result.activity,
                        h5Json, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }

    /**
     * 发起海外支付
     *
     * @param context  上下文
     * @param chInfo   支付参数，同时作为订单号
     * @param cb       支付回调
     */
    static void launchAbroadPay(Context context, String chInfo, EpayCallBack cb) {
        // chInfo serves twice: it is stored as the order id and later used to build the pay JSON.
        prepareLoading(context, cb, setOrderIdAndCheck(context, chInfo), BizType.BIZ_ABROADPAY, new ControllerCallback() {
            private final short[] encodedStrings = {-21966, -21967, -21983, -21956, -21966, -21961, -22013, -21966,
                    -21974};

            @Override
            public void dealResult(ControllerResult result) {
                // This uses the single-argument getPayJson, not the six-argument form used by
                // launchPay.
                JSONObject h5Json = ControllerJsonBuilder.getPayJson(chInfo);
                ControllerRouter.route(decode(0, 9, -21933),
                        result.activity,
                        h5Json, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }

    /**
     * 设置应用类型
     *
     * @param appType 应用类型
     */
    static void setAppType(String appType) {
        // Not gated by the recent-action window, and null is stored as is.
        BaseData.appType = appType;
    }

    /**
     * 发起通用支付
     *
     * @param context              上下文
     * @param cb                   支付回调
     * @param payLimitPriceYuanStr 支付参数，同时作为订单号
     */
    static void launchUniversalPay(Context context, EpayCallBack cb, String payLimitPriceYuanStr) {
        // Goes straight to handleCheckResult with isStart true, isFinish false and isShare true,
        // the only launcher that sets isShare.
        handleCheckResult(context, cb, setOrderIdAndCheck(context, payLimitPriceYuanStr), BizType.BIZ_UNIVERSALPAY, new ControllerCallback() {
            private final short[] encodedStrings = {-23221, -23216, -23209, -23224, -23205, -23220, -23219, -23201,
                    -23214, -23186, -23201, -23225};

            @Override
            public void dealResult(ControllerResult result) {
                JSONObject h5Json = ControllerJsonBuilder.getPayJson(payLimitPriceYuanStr);
                ControllerRouter.route(decode(0, 12, -23234),
                        result.activity,
                        h5Json, null);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true, false, true );
    }

    /**
     * 设置订单号并检查客户端参数
     *
     * @param context 上下文
     * @param orderId 订单ID
     * @return 检查结果
     */
    static int setOrderIdAndCheck(Context context, String orderId) {
        // The order id is written only outside the window and when non-empty; an empty id keeps
        // the previous one, and both orderId and originOrderId get the same value.
        if (!isRecentAction() && !TextUtils.isEmpty(orderId)) {
            BaseData.getBus().orderId = orderId;
            BaseData.getBus().originOrderId = orderId;
        }
        // The check runs even when the id was skipped, so a call inside the window still yields
        // -2.
        return checkClientArgus(context);
    }

    /**
     * 检查客户端参数
     * 在发起支付前检查必要的参数
     *
     * @param context 上下文
     * @return 检查结果
     */
    static int checkClientArgus(Context context) {
        // A null context fails with -1 before the init check, so lastActionTime is not stamped in
        // this case.
        if (context == null) {
            LogUtil.e(decode(656, 667, -1316));
            return -1;
        }
        return checkInitArgus();
    }

    /**
     * 检查初始化参数
     *
     * @return 检查结果
     */
    static int checkInitArgus() {
        // Returning -2 makes handleCheckResult drop the call without invoking the callback.
        if (isRecentAction()) {
            LogUtil.e(decode(667, 722, 7201));
            return -2;
        }
        // The stamp is taken before validation, so even a call that then fails with -1 blocks the
        // setters and further launches for 6000 ms.
        CoreData.lastActionTime = System.currentTimeMillis();
        // Both timeStamp and appPlatformId must already be on the bus, from
        // setOrderPlatformInfo/setPlatformSign or from parseAppParam.
        if (TextUtils.isEmpty(BaseData.getBus().timeStamp) || TextUtils.isEmpty(BaseData.getBus().appPlatformId)) {
            LogUtil.e(decode(782, 873, 7469));
            return -1;
        }

        // Defaulting here means an order platform id is only required when it differs from the app
        // platform id.
        if (TextUtils.isEmpty(BaseData.getBus().orderPlatformId)) {
            BaseData.getBus().orderPlatformId = BaseData.getBus().appPlatformId;
        }

        // Credentials must exist and pass their own validateData; either failure gives -1.
        if (BaseData.getBus().userCredentials == null || !BaseData.getBus().userCredentials.validateData()) {
            LogUtil.e(decode(722, 782, 6106));
            return -1;
        }
        // 1 is the only value that lets handleCheckResult start the SDK.
        return 1;
    }

    /**
     * 检查是否是最近的操作
     * 短时间内避免重复操作
     *
     * @return 是否是最近的操作
     */
    static boolean isRecentAction() {
        // Example: stamped at T, a call at T+5999 ms is recent and one at T+6000 ms is not; the
        // absolute value also treats a stamp up to 6000 ms in the future as recent.
        return Math.abs(System.currentTimeMillis() - CoreData.lastActionTime) < 6000;
    }

    /**
     * 准备加载
     *
     * @param context          上下文
     * @param cb               回调
     * @param argusCheckResult 参数检查结果
     * @param bizType          业务类型
     * @param ctrlCallback     控制回调
     * @param isStart          注册参数标记
     */
    static void prepareLoading(Context context, EpayCallBack cb, int argusCheckResult, EpayBiz bizType, ControllerCallback ctrlCallback, boolean isStart) {
        // Fixes isFinish and, through the next layer, isShare to false.
        handleCheckResultWithFlag(context, cb, argusCheckResult, bizType, ctrlCallback, isStart, false);
    }

    /**
     * 处理检查结果，带附加标记
     *
     * @param context          上下文
     * @param cb               回调
     * @param argusCheckResult 参数检查结果
     * @param bizType          业务类型
     * @param ctrlCallback     控制回调
     * @param isStart          注册参数标记
     * @param isFinish         注册参数标记
     */
    static void handleCheckResultWithFlag(Context context, EpayCallBack cb, int argusCheckResult, EpayBiz bizType, ControllerCallback ctrlCallback, boolean isStart, boolean isFinish) {
        // Fixes isShare to false.
        handleCheckResult(context, cb, argusCheckResult, bizType, ctrlCallback, isStart, isFinish, false);
    }

    /**
     * 处理检查结果
     *
     * @param context          上下文
     * @param cb               回调
     * @param argusCheckResult 参数检查结果
     * @param bizType          业务类型
     * @param ctrlCallback     控制回调
     * @param isStart          注册参数标记
     * @param isFinish         注册参数标记
     * @param isShare          写入注册参数的附加标记
     */
    static void handleCheckResult(Context context, EpayCallBack cb, int argusCheckResult, EpayBiz bizType, ControllerCallback ctrlCallback, boolean isStart, boolean isFinish, boolean isShare) {
        // Environment setup and the tracking event run before the result is examined, so they
        // happen for -1 and -2 outcomes too; a null context (-1) has no environment to set up.
        if (context != null) {
            initSdkEnvironment(context, bizType);
        }
        if (argusCheckResult == 1) {
            // The caller's callback is wrapped before being handed to SdkInit, together with the
            // controller list and response parser.
            new SdkInit.Builder().setBiz(bizType)
                    .setCallBack(new EpayCallBackWrapper(cb))
                    .setCtrlManifest(RegisterCenter.getEpaySdkCtrlList())
                    .setResponseParser(new ResponseParser())
                    .build()
                    .trigger(context);

            // The register payload gets the isShare flag and the whole bus object under encoded
            // keys, so every field set by the setters travels with it.
            JSONObject json = ControllerJsonBuilder.getRegisterJson(isStart, isFinish);
            LogicUtil.jsonPut(json, decode(40, 50, 7461), isShare);
            CustomerDataBus bus = BaseData.getBus();
            LogicUtil.jsonPut(json, decode(50, 63, 9362), bus);
            // ctrlCallback is handed to this route; each launcher's callback then uses
            // result.activity to route its own business controller.
            ControllerRouter.route(decode(63, 71, 7820), context, json, ctrlCallback);
        } else if (argusCheckResult == -2) {// 短时间2次操作，忽略这次点击
            return;
        } else if (cb != null) {
            // The biz is reset and the pay finished before the failure event is delivered, so a
            // callback that relaunches starts from the original biz.
            CoreData.biz = EpayBiz.ORIGINAL_BIZ;
            LogicUtil.finishPay();
            EpayEvent epayEvent = new EpayEvent();
            epayEvent.biztype = bizType.type();
            epayEvent.isSucc = false;
            // Code and description come from encoded strings.
            epayEvent.code = decode(71, 77, 7301);
            epayEvent.desp = decode(77, 81, 938);
            cb.result(epayEvent);
        } else {
            // Without a callback the failure is silent apart from finishing the pay.
            LogicUtil.finishPay();
        }
    }

    /**
     * 初始化SDK环境
     *
     * @param context 上下文
     * @param bizType 业务类型
     */
    private static void initSdkEnvironment(Context context, EpayBiz bizType) {
        // appVersionFromSelf must be set before initPrivacyPermissions, which embeds it, and appId
        // before reportBizEvent, which reports it.
        BaseData.appId = context.getPackageName();
        BaseData.appNameFromSelf = AppUtils.getApplicationName(context);
        BaseData.appVersionFromSelf = AppUtils.getAppVersionName(context);
        RelegateManager.ins.loadCryptoStrategy(context);
        SpeedManager.getInstance().onSdkAPIStart();
        MappingErrorManager.getInstance().startLoadFromDisk(context);
        // Runs each launch but does work only while BaseData.privacyPermissions is empty.
        initPrivacyPermissions(context);
        reportBizEvent(bizType);
    }

    /**
     * 上报业务埋点
     *
     * @param bizType 业务类型
     */
    private static void reportBizEvent(EpayBiz bizType) {
        Watch.Builder watchBuilder = new SWBuilder();
        watchBuilder.action(decode(81, 98, 9426));
        // Tags the event with the literal 7763 as a string, alongside the package name and the biz
        // type's data-point description.
        watchBuilder.extra(decode(98, 108, 5706), String.valueOf(7763));
        watchBuilder.extra(decode(108, 115, 8851), BaseData.appId);
        watchBuilder.extra(decode(115, 118, 4924), bizType.getDataPointDesp());
        // The built event is handed to PacManHelper.eat.
        PacManHelper.eat(watchBuilder.build());
    }

    /**
     * 初始化隐私权限
     *
     * @param context 上下文
     */
    private static void initPrivacyPermissions(Context context) {
        // The in-memory value avoids a preference read on later launches in the same process.
        if (TextUtils.isEmpty(BaseData.privacyPermissions)) {
            String prefKey = decode(0, 27, 6355);
            // Reads the stored value with an empty default, so a missing key behaves like an empty
            // one.
            BaseData.privacyPermissions = SharedPreferencesUtil.readString(context, prefKey, "");

            if (TextUtils.isEmpty(BaseData.privacyPermissions)) {
                String separator = decode(27, 28, 7748);
                // Composed as app version, separator, a fixed encoded token, separator, current
                // millis; it is stored once and then reused.
                BaseData.privacyPermissions = BaseData.appVersionFromSelf + separator + decode(28, 40, 9435) + separator
                        + System.currentTimeMillis();
                // Because the value is persisted, the block below normally runs only on the first
                // launch with no stored value.
                SharedPreferencesUtil.writeString(context, prefKey, BaseData.privacyPermissions);
                // 仅在 Epay 应用或 Epay SDK 环境下注册 DFSClient
                if (context != null) {
                    // DFSClient is registered only when AppUtils identifies the context as the
                    // Epay app or Epay SDK; otherwise the method returns after persisting the
                    // value.
                    if (!AppUtils.isEpayApp(context)&& !AppUtils.isEpaySDK(context)) return;
                    DFSClient.register((Application) context.getApplicationContext(), null);
                }
            }
        }
    }

    // 解码内置字符串：按位异或 key
    private static String decode(int start, int end, int key) {
        // Returns end - start chars taken from ENCODED_STRINGS starting at index start; for
        // example decode(40, 50, k) yields 10 chars from indices 40 through 49.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The short is sign-extended to int, XORed with key, and the cast to char keeps the
            // low 16 bits, so negative table entries and keys are handled.
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Kept as a deprecated method with an empty body; calling it has no effect.
     */
    @Deprecated
    static void noOpInt(int value) {
        // do nothing
    }

    // 功能：空操作整型对方法
    @Deprecated
    static void noOpIntPair(int first, int second) {
        // do nothing
    }

    // 功能：空操作颜色状态对方法
    @Deprecated
    static void noOpColorStates(ColorStateList first, ColorStateList second) {
        // do nothing
    }

    // 功能：空操作整型数组方法
    @Deprecated
    static void noOpIntArray(int[] values) {
        // do nothing
    }
}
