/*
 * Turns a server response that demands extra risk verification into one verification step and
 * reports the outcome back. The constructor pulls the response and an extra JSON object out of the
 * incoming JSON. start inspects retcode and riskType and then does one of three things: picks
 * exactly one fragment, routes to face verification, or reports a result at once. Screens are not
 * shown directly: start clears the caller's fragments, opens RiskActivity and stores an attacher,
 * which runs when attachActivity receives the new activity. Every path ends in deal, which
 * finishes the activity and hands a normalised result to the callback or exits the SDK.
 */
package com.netease.epay.sdk.risk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.General;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.ui.FingerprintVerifyFragment;
import com.netease.epay.sdk.risk.ui.RiskActivity;
import com.netease.epay.sdk.risk.ui.RiskGeneralFragment;
import com.netease.epay.sdk.risk.ui.RiskPasswordFragment;
import com.netease.epay.sdk.risk.ui.RiskTokenFragment;
import com.netease.epay.sdk.risk.ui.SmsCodeFragment;
import com.netease.epay.sdk.risk.ui.TokenVerifyFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class RiskController extends BaseController {
    private static short[] ENCODED = {246, 225, 247, 244, 235, 234, 247, 225, 3490, 3493, 3519, 3502, 3513, 3496, 3502, 3515,
            3519, 3502, 3503, 3483, 3498, 3513, 3498, 3494, 3512, -9941, -9941, -9941, -9941, -9941, -9941, -2160,
            -4054, -4049, -4054, -4054, -4054, -4056, -12445, -12442, -12445, -12445, -12445, -12447, -8914, -8912,
            -8914, -12044, -9930, -9935, -9936, -9956, -9938, -9940, -9951, -9942, -9937, -9946, -9956, -9936, -9938,
            -9936, -14918, -14940, -14918, -14954, -14940, -14938, -14933, -14944, -14939, -14932, -14954, -14913,
            -14913, -14934, -14086, -14108, -14086, -14122, -14088, -14087, -14122, -14081, -14081, -14102, -8415,
            -8395, -8412, -8407, -8396, -8407, -8402, -8409, -6620, -6593, -6617, -6604, -6621, -6600, -6601, -6600,
            -6604, -6603, -8007, -8030, -8008, -8032};

    /**
     * Set only when the input JSON carries the decoded response key, yet start reads it without a
     * null check, so a controller built without that key fails with NullPointerException on start.
     */
    private NewBaseResponse response;
    /**
     * Filled together with response; if the response key is present but this second key is
     * missing, jsonObject.get throws JSONException, which the catch below rethrows.
     */
    public JSONObject extraJson;

    /**
     * Null until attachActivity runs; deal checks it, so a result produced before RiskActivity
     * exists finishes nothing.
     */
    private RiskActivity activity;

    /**
     * Holds the pending action chosen by start or startFaceVerify and is replaced on each call;
     * attachActivity invokes it without a null check.
     */
    private RiskActivityAttacher attacher;

    public RiskController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        try {
           if(jsonObject.has(decode(0, 8, 132))){
               // The casts assume the caller stored a NewBaseResponse object and a JSONObject
               // directly in the JSON; a wrong type raises ClassCastException, which is also
               // caught and rethrown.
               response = (NewBaseResponse) jsonObject.get(decode(0, 8, 132));
               extraJson = (JSONObject) jsonObject.get(decode(8, 25, 3531));
           }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable, checked JSONException included, so
            // callers see its real type although the constructor declares no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * 按先后顺序处理风险验证
     */
    @Override
    public void start(final Context context) {
        // Declared final so the anonymous attacher can capture it; every branch that falls through
        // to the launch below must assign it.
        final SdkFragment fragment;
        // A retcode equal to this decoded constant gets a message-only screen whose callback sends
        // the reported code and message through deal.
        if (decode(38, 44, -12461).equals(response.retcode)) {
            fragment = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String code, String msg) {
                    deal(new BaseEvent(code, msg));
                }
            });
        } else if (response.riskType == null) {
            // No risk type means nothing to verify, so the server result goes straight to deal and
            // no activity is opened.
            deal(new BaseEvent(response.retcode, response.retdesc));
            return;
        } else {
            // The riskType fields are tested in a fixed priority order; if several are set, only
            // the first non-null one decides the screen, e.g. general wins over smsContent.
            if (response.riskType.general != null) {
                General general = response.riskType.general;
                // hasSilentCheck is negated, so a general check that has a silent check passes
                // false as the first argument.
                fragment = RiskGeneralFragment.newInstance(!general.hasSilentCheck, general.isAuthVerify, general.appActive);
            } else if (response.riskType.smsContent != null) {
                boolean isOverseaMobile = response.riskType.isQuickPayMobile;
                String smsContent = response.riskType.smsContent; //短信验证
                // The SMS, URS SMS and both voice branches all build SmsCodeFragment and differ
                // only in the content field read and the decoded type string passed second.
                fragment = SmsCodeFragment.newInstance(isOverseaMobile, decode(44, 47, -8867), smsContent);
            } else if (!TextUtils.isEmpty(response.riskType.cardArray)) {
                ArrayList<String> accounts = new ArrayList<>();
                // split on the decoded separator drops trailing empty pieces, so a trailing
                // separator adds no empty account, but a leading or doubled one does, e.g. a
                // leading separator before one card yields two entries, the first empty.
                Collections.addAll(accounts, response.riskType.cardArray.split(decode(47, 48, -12081)));

                fragment = TokenVerifyFragment.newInstance(accounts);
            } else if (response.riskType.ursSmsContent != null) {
                boolean isOverseaMobile = response.riskType.isQuickPayMobile;
                String smsContent = response.riskType.ursSmsContent;
                fragment = SmsCodeFragment.newInstance(isOverseaMobile, decode(48, 62, -9917), smsContent);

            } else if (response.riskType.voiceContent != null) {   //语音验证
                boolean isOverseaMobile = response.riskType.isQuickPayMobile;
                String smsContent = response.riskType.voiceContent;
                fragment = SmsCodeFragment.newInstance(isOverseaMobile, decode(62, 76, -14903), smsContent);

            } else if (response.riskType.voiceQPContent != null) {
                boolean isOverseaMobile = response.riskType.isQuickPayMobile;
                String smsContent = response.riskType.voiceQPContent;
                fragment = SmsCodeFragment.newInstance(isOverseaMobile, decode(76, 86, -14199), smsContent);

            } else if (response.riskType.pwd != null) {
                fragment = RiskTokenFragment.newInstance();
            } else if (response.riskType.faceType != null) {  //人脸识别
                String faceLevel = response.riskType.faceType;
                JSONObject faceJson;
                // This face level is not verified; it only shows the server's retcode and retdesc
                // as a message.
                if (decode(86, 94, -8384).equals(faceLevel)) {
                    fragment = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String code, String msg) {
                            deal(new BaseEvent(code, msg));
                        }
                    });
                } else {
                    // Only for this decoded level is quickPayId forwarded to getFaceJson along
                    // with the level; other levels use the two-argument builder.
                    if (decode(94, 104, -6575).equals(response.riskType.faceType)) {
                        faceJson = ControllerJsonBuilder.getFaceJson(decode(104, 108, -7989), null, response.quickPayId, decode(94, 104, -6575));
                    } else {
                        faceJson = ControllerJsonBuilder.getFaceJson(decode(104, 108, -7989), null);
                    }
                    // startFaceVerify launches RiskActivity itself, so returning here skips the
                    // shared launch below.
                    startFaceVerify((SdkActivity) context, faceJson);
                    return;
                }
            } else if (response.riskType.fingerPrint != null) { //指纹支付
                boolean isFingerpintUseSwitch = response.riskType.fingerPrint.isCanUseFingerprintPay;
                // The fingerprint screen needs both a stored fingerprint token and
                // isShowOpenFinger returning exactly 1 for the server switch; otherwise the
                // password screen is used.
                if (new FingerPrintHelper(context.getApplicationContext()).containsToken() && LogicUtil.isShowOpenFinger(isFingerpintUseSwitch, context) == 1) {
                    fragment = FingerprintVerifyFragment.newInstance();
                } else {
                    fragment = RiskPasswordFragment.newInstance();
                }

            } else if (response.riskType.shortPwd != null) { //短密码
                fragment = RiskPasswordFragment.newInstance();
            } else {
                // An unrecognised risk type shows retdesc as a toast and reports it with the same
                // decoded code used in the message-only case.
                ToastUtil.show(context, response.retdesc);
                deal(new BaseEvent(decode(38, 44, -12461), response.retdesc));
                return;
            }
        }

        // context is cast to SdkActivity here, so start must be given an SdkActivity or it fails
        // with ClassCastException.
        LogicUtil.clearAllFragments((SdkActivity) context);
        JumpUtil.go2Activity(context, RiskActivity.class, null);
        // The fragment cannot be shown yet because the activity does not exist; it is captured
        // here and shown when attachActivity hands over the new RiskActivity.
        this.attacher = new RiskActivityAttacher() {
            @Override
            public void onAttach(RiskActivity activity) {
                LogicUtil.showFragmentInActivity(fragment, activity);

            }
        };
    }

    /**
     * Records the activity so deal can finish it, then runs the pending step, which either shows
     * the chosen fragment or starts face routing.
     */
    public void attachActivity(RiskActivity activity) {
        this.activity = activity;
        attacher.onAttach(activity);
    }

    /**
     * Repeats start's launch sequence but defers a controller route instead of a fragment; the
     * routed controller's result is fed into deal, which closes this flow.
     */
    private void startFaceVerify(SdkActivity context, final JSONObject params) {
        LogicUtil.clearAllFragments(context);
        JumpUtil.go2Activity(context, RiskActivity.class, null);

        this.attacher = new RiskActivityAttacher() {
            // Because this anonymous class declares its own ENCODED and decode, the decode call in
            // onAttach reads this four-entry table, not the outer one.
            private static short[] ENCODED = {6661, 6658, 6656, 6662};

            @Override
            public void onAttach(RiskActivity activity) {
                ControllerRouter.route(decode(0, 4, 6755), activity, params, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // The face result becomes a BaseEvent, so it gets the same code
                        // normalisation in deal as every other path.
                        deal(new BaseEvent(result.code, result.msg));
                    }
                });
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        };
    }

    @Override
    public void deal(BaseEvent event) {
        // Finishing first closes the risk screen whether the result then goes to the callback or
        // to exitSDK.
        if (activity != null) {
            activity.finish();
        }
        if (callback == null) {
            exitSDK(event);
        } else {
            String returnCode;
            // A code is kept only if it equals one decoded constant or starts with a decoded
            // one-character prefix; any other code is replaced by one decoded fallback while the
            // message is kept. event.code must not be null, since startsWith is called on it.
            if (TextUtils.equals(event.code, decode(25, 31, -9957)))
                returnCode = event.code;
            else if (event.code.startsWith(decode(31, 32, -2115)))
                returnCode = event.code;
            else
                returnCode = decode(32, 38, -4070);

            exitByCallBack(new ControllerResult(returnCode, event.msg));
        }
    }

    // Rebuilds a string from the XOR-masked table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    // Rethrows the original throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable passes through; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * One deferred step run once RiskActivity exists; start and startFaceVerify each supply their
     * own.
     */
    interface RiskActivityAttacher {
        void onAttach(RiskActivity activity);
    }
}
