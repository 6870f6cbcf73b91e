/*
 * Starts the wallet SDK's security and account flows: changing, setting and resetting the
 * password, verifying by short or long password, SMS, fingerprint or face, identity checks,
 * closing an account, adding a card and opening the wallet. Each public or package entry point
 * calls Epay.prepareLoading or handleCheckResultWithFlag with an argument check, a BizType and a
 * ControllerCallback. The callback's dealResult then runs and takes the ControllerResult, usually
 * its activity. From there it either calls ControllerRouter.route with a route name built by a
 * per-callback decode helper and a JSON object from ControllerJsonBuilder, or hands off to a
 * SecureVerifier method. The wallet and face flows also pass a follow-up callback that finishes
 * the session through ExitUtil.
 */
package com.netease.epay.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

/**
 * Holds only static entry points; each call builds its own anonymous callback, so no state is kept
 * between flows apart from what CoreData, BaseData and ExitUtil hold.
 */
public class SecurityFlows {
    /**
     * 修改安全密码
     */
    public static void modifyPwd(final Context dialogContext, final EpayCallBack callBack) {

        // The password, verify, identify and close flows check arguments with
        // Epay.checkInitArgus(). The card and wallet flows use
        // Epay.checkClientArgus(dialogContext) instead. This flow's only step after loading is the
        // route in dealResult.
        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_MODIFY_PWD, new ControllerCallback() {
            // Each anonymous callback owns its own encoded array, and decode pairs it with one
            // key. Moving an array or key to another callback changes the characters produced.
            private static short[] encoded = {-19597, -19599, -19590, -19593, -19592, -19609, -19634, -19607, -19590};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Routes with a null init JSON and a null callback, so after routing this flow
                // adds no step of its own.
                ControllerRouter.route(decode(0, 9, -19682), controllerResult.activity, null, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                // The output length is end minus start. For example, decode(0, 9, key) reads all
                // nine entries of this array and yields nine characters.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    // Each character is the short XORed with the key and then narrowed to char,
                    // which keeps the low 16 bits of the int result.
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * 设置安全密码
     */
    public static void setPwd(final Context dialogContext, final EpayCallBack callBack) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_SET_PWD, new ControllerCallback() {
            private static short[] encoded = {-16433, -16424, -16434, -16424, -16439, -16403, -16438, -16423};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // setPwd and forgetPwd differ only in the second argument to getResetPwdJson (2
                // here, 1 in forgetPwd) and in their route arrays and keys.
                JSONObject initJson = ControllerJsonBuilder.getResetPwdJson(false, 2);
                ControllerRouter.route(decode(0, 8, -16451), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * 忘记安全密码
     */
    protected static void forgetPwd(final Context dialogContext, final EpayCallBack callBack) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_FORGET_PWD, new ControllerCallback() {
            private static short[] encoded = {-23487, -23466, -23488, -23466, -23481, -23453, -23484, -23465};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Passes 1 where setPwd passes 2, with the same false first argument.
                JSONObject initJson = ControllerJsonBuilder.getResetPwdJson(false, 1);
                ControllerRouter.route(decode(0, 8, -23501), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * 验证短密码
     */
    protected static void verifyShortPwd(final Context dialogContext, final EpayCallBack callBack, final String pwd, final String bizParams) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_VERIFY_SHORT_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Uses the activity that prepareLoading delivered, not dialogContext, and passes
                // null as the final callback, so this flow attaches no follow-up of its own.
                SecureVerifier.verifyShortPwd(controllerResult.activity, pwd, bizParams, null);

            }
        }, true);

    }

    /**
     * 验证长密码
     */
    protected static void verifyLongPwd(final Context dialogContext, final EpayCallBack callBack, final String pwd, final String bizParams) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_VERIFY_LONG_PWD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Same shape as verifyShortPwd, except it calls the long-password verifier under
                // BIZ_VERIFY_LONG_PWD.
                SecureVerifier.verifyLongPwd(controllerResult.activity, pwd, bizParams, null);

            }
        }, true);

    }

    /**
     * 短信验证
     */
    protected static void verifySms(final Context dialogContext, final EpayCallBack callBack, final String pwd, final String bizParams, final boolean shortMsgLogin, final String encryedInputedMobile, final String encryptedSmsCode) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_VERIFY_SMS, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Passes dialogContext rather than controllerResult.activity. The argument order
                // differs from this method's parameters: encryptedSmsCode comes first, then pwd,
                // bizParams, shortMsgLogin and the mobile value.
                SecureVerifier.verifySms(dialogContext, encryptedSmsCode, pwd, bizParams, shortMsgLogin, encryedInputedMobile, null);

            }
        }, true);

    }

    /**
     * 生物识别
     */
    protected static void verifyFinger(final Context dialogContext, final EpayCallBack callBack, final String bizParams) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_VERIFY_FINGER, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Also uses dialogContext instead of the result's activity, with a null final
                // callback.
                SecureVerifier.verifyFinger(dialogContext, bizParams, null);
            }
        }, true);

    }

    /**
     * 实名认证流程
     */
    public static void identify(final Context dialogContext, final EpayCallBack callBack) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_IDENTIFY, new ControllerCallback() {
            private static short[] encoded = {-17697, -17699, -17714, -17704};

            @Override
            public void dealResult(ControllerResult controllerResult) {

                // getCardJson gets 5 and null here. addCard uses 3 and its encryptedClientParams,
                // with the same false first argument, and routes under a different array and key.
                JSONObject initJson = ControllerJsonBuilder.getCardJson(false, 5, null);
                ControllerRouter.route(decode(0, 4, -17732), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * 注销一般用户流程
     */
    public static void closeGeneral(final Context dialogContext, final EpayCallBack callBack) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkInitArgus(), BizType.BIZ_CLOSE_GENERAL, new ControllerCallback() {
            private static short[] encoded = {-18869, -18876, -18873, -18853, -18867, -18825, -18854, -18879, -18853, -18877};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // getCloseRiskJson(2) is the only input this route gets. No callback is attached,
                // so no follow-up step is added here.
                JSONObject initJson = ControllerJsonBuilder.getCloseRiskJson(2);
                ControllerRouter.route(decode(0, 10, -18904), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * Package-private, unlike the public flows. Its check uses checkClientArgus on the caller's
     * context, and encryptedClientParams is passed through to the card JSON unchanged.
     */
    static void addCard(final Context dialogContext, final EpayCallBack callBack, final String encryptedClientParams) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkClientArgus(dialogContext), BizType.BIZ_ADD_CARD, new ControllerCallback() {
            private static short[] encoded = {-23554, -23556, -23569, -23559};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The same getCardJson builder as identify, now with type 3 and the client params.
                JSONObject initJson = ControllerJsonBuilder.getCardJson(false, 3, encryptedClientParams);
                ControllerRouter.route(decode(0, 4, -23651), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);

    }

    /**
     * 零钱包流程
     */
    public static void openWallet(final Context dialogContext, final EpayCallBack callBack) {

        Epay.prepareLoading(dialogContext, callBack, Epay.checkClientArgus(dialogContext), BizType.BIZ_WALLET, new ControllerCallback() {
            private static short[] encoded = {-19259, -19245, -19234, -19234, -19241, -19258};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // This inner callback is handed to route, so it runs with the routed flow's
                // result, not with the loading result of the outer dealResult.
                ControllerCallback callback = new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {

                        // Both static fields are set before clearAll runs, so anything clearAll or
                        // later flows read sees BIZ_WALLET and a cleared wallet mode.
                        CoreData.biz = BizType.BIZ_WALLET;
                        //如果在零钱包模式，需要先将其改回非零钱包模式
                        CoreData.isOnWalletMode = false;

                        // The event copies the routed flow's success flag and message and labels
                        // them with the wallet biz type. clearAll then receives it to end the
                        // session.
                        EpayEvent event = new EpayEvent();
                        event.biztype = BizType.BIZ_WALLET.type();
                        event.isSucc = controllerResult.isSuccess;
                        event.desp = controllerResult.msg;
                        ExitUtil.clearAll(event);
                    }
                };

                ControllerRouter.route(decode(0, 6, -19278), controllerResult.activity, null, callback);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true);
    }

    /**
     * 零钱包流程，使用 getWalletJson(1) 参数
     */
    public static void openWalletFlow(final Context dialogContext, final EpayCallBack callBack) {

        // Uses handleCheckResultWithFlag, which takes one more trailing argument (false) than
        // prepareLoading; otherwise the check and BizType match openWallet.
        Epay.handleCheckResultWithFlag(dialogContext, callBack, Epay.checkClientArgus(dialogContext), BizType.BIZ_WALLET, new ControllerCallback() {
            private static short[] encoded = {-19721, -19743, -19732, -19732, -19739, -19724};

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // openWalletFlow passes getWalletJson(1) where openWallet passes null. The exit
                // handling in the callback below is the same as openWallet's.
                JSONObject initJson = ControllerJsonBuilder.getWalletJson(1);
                ControllerCallback callback = new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {

                        CoreData.biz = BizType.BIZ_WALLET;
                        //如果在零钱包模式，需要先将其改回非零钱包模式
                        CoreData.isOnWalletMode = false;

                        EpayEvent event = new EpayEvent();
                        event.biztype = BizType.BIZ_WALLET.type();
                        event.isSucc = controllerResult.isSuccess;
                        event.desp = controllerResult.msg;
                        ExitUtil.clearAll(event);
                    }
                };


                // The array and key differ from openWallet's, but both decode six entries. Each
                // pair must stay together in its own callback.
                ControllerRouter.route(decode(0, 6, -19840), controllerResult.activity, initJson, callback);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true, false);
    }

    /**
     * 零钱包流程，使用 getWalletJson(2) 参数
     */
    protected static void openWalletHome(final Context dialogContext, final EpayCallBack callBack) {

        Epay.handleCheckResultWithFlag(dialogContext, callBack, Epay.checkClientArgus(dialogContext), BizType.BIZ_WALLET, new ControllerCallback() {
            private static short[] encoded = {-18868, -18854, -18857, -18857, -18850, -18865};

            @Override
            public void dealResult(ControllerResult controllerResult) {

                // Uses getWalletJson(2) and a null callback. Unlike openWallet and openWalletFlow,
                // this flow does not reset CoreData or call clearAll itself.
                JSONObject initJson = ControllerJsonBuilder.getWalletJson(2);
                ControllerRouter.route(decode(0, 6, -18885), controllerResult.activity, initJson, null);
            }

            // 解码路由名
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }, true, false);
    }

    /**
     * 人脸验证，无短密码时继续设置密码
     */
    static void verifyFace(final Context dialogContext, final EpayCallBack callBack, final String encryptedClientParams, final String bizParams) {
        // The check uses checkClientArgus. The outer callback ignores the loading result's
        // activity and goes straight to SecureVerifier with dialogContext.
        Epay.prepareLoading(dialogContext, callBack, Epay.checkClientArgus(dialogContext), BizType.BIZ_VERIFY_FACE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // This callback decides what happens after face verification. On success it may
                // chain into a set-password route before reporting success.
                SecureVerifier.verifyFace(dialogContext, encryptedClientParams, bizParams, new ControllerCallback() {
                    private static short[] encoded = {-18768, -18778, -18761, -18797, -18764, -18777};

                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Only a successful verification reaches the toast and success paths. Any
                        // failure is forwarded as is.
                        if (controllerResult.isSuccess) {
                            // Ends at once when a short password already exists or bizParams is
                            // non-empty. For example, hasShortPwd false with bizParams "" or null
                            // goes to the set-password route. hasShortPwd false with a non-empty
                            // bizParams ends here.
                            if (BaseData.hasShortPwd || !TextUtils.isEmpty(bizParams)) {
                                // The toast is shown before successCallback, using the
                                // verification result's activity.
                                ToastResult.makeToast(controllerResult.activity, true, R.string.epaysdk_sdk_ver_suc).show();
                                ExitUtil.successCallback();
                            } else {
                                // The warning text is read only when an activity is present. With
                                // a null activity, getSetPwdJson receives null as its third
                                // argument.
                                JSONObject setPwdJson = ControllerJsonBuilder.getSetPwdJson(false, false, controllerResult.activity != null ? controllerResult.activity.getString(R.string.epaysdk_exit_liveness_warming) : null);
                                ControllerCallback callback = new ControllerCallback() {
                                    @Override
                                    public void dealResult(ControllerResult controllerResult) {
                                        // This toast uses dialogContext, since it runs in the
                                        // set-password route's callback rather than on the face
                                        // result.
                                        ToastResult.makeToast(dialogContext, true, R.string.epaysdk_sdk_ver_suc).show();
                                        // Reports success whatever the set-password route's result
                                        // says, because its isSuccess is never read here.
                                        ExitUtil.successCallback();
                                    }
                                };
                                // Routes from the face result's activity with the set-password
                                // JSON. Success is reported only once that route calls back.
                                ControllerRouter.route(decode(0, 6, -18749), controllerResult.activity, setPwdJson, callback);
                            }
                        } else {
                            // Passes the verifier's code and message to failCallback, and no toast
                            // is shown on this path.
                            ExitUtil.failCallback(controllerResult.code, controllerResult.msg);
                        }
                    }

                    // 解码路由名
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
        }, true);
    }
}
