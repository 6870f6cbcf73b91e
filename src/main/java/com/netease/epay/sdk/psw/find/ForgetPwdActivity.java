/*
 * Drives the forgot-password flow. On creation it fetches the offered verification methods through
 * a Train request and picks a route: a chooser fragment, the identity page, SMS verification or
 * card verification. Each step runs through ControllerRouter and, on success, moves to the next,
 * ending in startSetPwd. Final or failed results go to handleResult, which hands them to the
 * reset-password controller. dualVerify, set once the methods are known, decides whether a failed
 * step is reported at all.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.ResetPwdController;
import com.netease.epay.sdk.psw.a.TrainTicket;
import com.netease.epay.sdk.psw.model.PwdVerifyMethod;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends FragmentLayoutActivity {

    private static short[] codes={583,605,608,587,601,635,605,587,604,1197,1199,1214,1163,1193,1193,1189,1215,1188,1214,1177,1214,1195,1214,1199,4456,4463,4461,4459,4465,4458,4459,4474,4459,4461,4474,2124,2113,2112,2123,2129,2124,2129,2140,2124,2123,2115,2122,2138,2115,2116,2118,2112,2113,2112,2129,2112,2118,2129,423,435,434,430,421,425,418,419,441,421,423,436,418,431,424,416,425,6314,6305,6331,6314,6333,7354,7351,7350,7357,7301,7350,7329,7354,7349,7338,4907,4926,4911,4919,4879,4926,4926,4872,4897,4924,4905,4907,4922,4894,4911,4925,4925,4921,4897,4924,4906,1632,1658,1626,1636,1658,1631,1644,1659,1632,1647,1632,1644,1645,9618,9616,9603,9621,399,409,392,428,395,408,9706,9704,9721,9682,9700,9705,9704,9699,9721,9700,9721,9716,9682,9700,9699,9707,9698,9635,9701,9721,9696,1783,1760,1782,1760,1777,1749,1778,1761,9972,9971,9958,9971,9954,8252,3283,3288,3295,3295,3267,3285,3302,3285,3266,3289,3286,3273,3303,3281,3273,8231,8234,8235,8224,8216,8235,8252,8231,8232,8247,7671,7652,7667,7656,7655,7672,7646,7663,7662,7616,7668,7653,7656,7669,9829,9826,9824,9830,477,474,463,474,459,4897,9889,9898,9901,9901,9905,9895,9876,9895,9904,9899,9892,9915,9877,9891,9915,825,820,821,830,774,821,802,825,822,809,296,306,263,308,301,301,273,288,294,292,2769,2754,2773,2766,2753,2782,2804,2762,2772};

    /**
     * True only when both verifyFace and a second method name built by decode are offered; every
     * step callback reads it, and a failure is reported only while it is false.
     */
    private boolean dualVerify;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        // TrainTicket targets PwdVerifyMethod, so success delivers that type; a failure response
        // is turned into a ControllerResult and reported before the default fall handling runs.
        Train.get(new TrainTicket(PwdVerifyMethod.class)).of(this).exe(new IReceiver() {
            @Override
            protected void success(Object targetObject) {
                onVerifyMethod((PwdVerifyMethod) targetObject);
            }

            protected void onVerifyMethod(PwdVerifyMethod pwdInfo) {
                handleVerifyMethods(pwdInfo);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                ControllerResult result = new ControllerResult(response.retcode, response.retdesc);
                handleResult(result);
                return super.fall(response, otherCase);
            }
        });
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE result) {
        // Exit codes take the same path as step failures: wrapped in a ControllerResult and sent
        // to the reset controller.
        handleResult(new ControllerResult(new BaseEvent(result, ForgetPwdActivity.this)));
    }

    @Override
    public void interceptExit() {
        realExit();
    }

    /**
     * Chooses the route from pwdInfo.resultList. One method name is removed first. If entries
     * remain, the first one decides whether face comes first. A null pwdInfo, or a null or empty
     * list, goes straight to card verification with resetCount false.
     */
    private void handleVerifyMethods(PwdVerifyMethod pwdInfo) {
        if (pwdInfo != null) {
            Map<String, String> trackInfo = new HashMap<>();
            trackInfo.put(decode(0, 9, 558), String.valueOf(pwdInfo.userState));
            String event = decode(9, 24, 1226);
            trackEvent(event, event, trackInfo);
        }

        if (pwdInfo != null && pwdInfo.resultList != null) {
            List<String> resultList = pwdInfo.resultList;
            String ignoredMethod = decode(24, 35, 4398);
            // The check and removal change the list held by pwdInfo itself.
            if (resultList.contains(ignoredMethod)) {
                pwdInfo.resultList.remove(ignoredMethod);
            }
        }

        if (pwdInfo != null && pwdInfo.resultList != null && !pwdInfo.resultList.isEmpty()) {
            String firstVerify = pwdInfo.resultList.get(0);
            String verifyFace = decode(35, 58, 2053);
            boolean faceFirst = verifyFace.equals(firstVerify);
            // Example: [verifyFace, other] makes faceFirst true and verifyWay 2; [other,
            // verifyFace] gives verifyWay 1.
            int verifyWay = faceFirst ? 2 : 1;
            // Order does not matter here; both names must be present. Order only chose verifyWay
            // above.
            dualVerify = pwdInfo.resultList.contains(verifyFace) && pwdInfo.resultList.contains(decode(58, 75, 486));

            // With both methods available the user picks in VerifyChooserFragment. Otherwise the
            // single route starts at once: identity page when face comes first, else SMS.
            if (dualVerify) {

                setContentFragment(VerifyChooserFragment.newInstance(verifyWay));
                //打点
                trackEvent(decode(75, 80, 6351), decode(80, 90, 7379), null);
            } else {
                if (faceFirst) {
                    openIdentityPage();
                } else {
                    startSmsVerify();
                }
            }
        } else {
            startCardVerify(false);
        }
    }

    /**
     * Requests the masked true name and opens IdentityFragment with it. If the request fails,
     * parseFailureBySelf still opens the page, with no name, and returns true, so the page opens
     * either way.
     */
    protected void openIdentityPage() {
        JSONObject json = new JsonBuilder().build();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object data) {
                IdentityData identityData = (IdentityData) data;
                String trueNameMask = null;
                // Either level may be null; the fragment then receives null and uses its fixed
                // hint.
                if (identityData != null && identityData.identityInfo != null) {
                    trueNameMask = identityData.identityInfo.trueNameMask;
                }
                IdentityFragment identityFragment = IdentityFragment.newInstance(trueNameMask);
                ForgetPwdActivity.this.setContentFragment(identityFragment);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                IdentityFragment identityFragment = IdentityFragment.newInstance(null);
                ForgetPwdActivity.this.setContentFragment(identityFragment);
                return true;
            }
        };
        HttpClient.startRequest(decode(134, 155, 9613), json, false, this, callback);
    }

    /**
     * Called by IdentityFragment after the identity submission succeeds. Tracking only happens in
     * the dual case, where it records the branch taken. Success leads to setting the new password;
     * failure is reported only when face is the sole route.
     */
    protected void startFaceVerify() {
        if (dualVerify) {
            Map<String, String> map = new HashMap<>();
            map.put(decode(163, 168, 9863), decode(168, 169, 8206));
            trackEvent(decode(169, 184, 3248), decode(184, 194, 8270), map);
        }
        JSONObject json = ControllerJsonBuilder.getFaceJson(decode(194, 208, 7553), null);
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    startSetPwd();
                } else if (!dualVerify) {
                    handleResult(result);
                }
            }
        };
        ControllerRouter.route(decode(208, 212, 9731), this, json, controllerCallback);
    }

    /**
     * SMS success does not end verification: it continues to card verification with resetCount
     * true, and only card success reaches startSetPwd.
     */
    protected void startSmsVerify() {
        if (dualVerify) {
            Map<String, String> map = new HashMap<>();
            map.put(decode(212, 217, 430), decode(217, 218, 4880));
            trackEvent(decode(218, 233, 9922), decode(233, 243, 848), map);
        }
        JSONObject json = ControllerJsonBuilder.getSMSJson(null, null, false);
        // Adds a boolean flag set to true to the SMS request body.
        LogicUtil.jsonPut(json, decode(243, 253, 321), true);
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    startCardVerify(true);
                } else if (!dualVerify) {
                    handleResult(result);
                }
            }
        };
        ControllerRouter.route(decode(253, 262, 2727), this, json, controllerCallback);
    }

    /**
     * resetCount is false when card verification is the only route and true when it follows SMS;
     * it is written into the card request under a key built by decode.
     */
    private void startCardVerify(boolean resetCount) {
        JSONObject json = ControllerJsonBuilder.getCardJson(false, 7, null);
        LogicUtil.jsonPut(json, decode(111, 124, 1545), resetCount);
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    startSetPwd();
                } else if (!dualVerify) {
                    handleResult(result);
                }
            }
        };
        ControllerRouter.route(decode(124, 128, 9713), this, json, controllerCallback);
    }

    /**
     * Last step: its result, success or failure, always goes to handleResult regardless of
     * dualVerify.
     */
    private void startSetPwd() {
        JSONObject json = ControllerJsonBuilder.getSetPwdJson(false, true);
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                handleResult(result);
            }
        };
        ControllerRouter.route(decode(128, 134, 508), this, json, controllerCallback);
    }

    /**
     * Null results are dropped. Otherwise the result is passed to the controller looked up by
     * name; if none is registered, nothing happens.
     */
    protected void handleResult(ControllerResult result) {
        if (result == null) {
            return;
        }
        ResetPwdController controller = (ResetPwdController) ControllerRouter.getController(decode(155, 163, 1669));
        if (controller != null) {
            controller.deal(new BaseEvent(result.code, result.msg, ForgetPwdActivity.this));
        }
    }

    private void trackEvent(String event, String label, Map<String, String> map) {
        // Swaps in an empty map for null so DATrackUtil always receives a map; every event shares
        // the same fixed second argument.
        if (map == null) {
            map = new HashMap<>();
        }
        DATrackUtil.trackEvent(event, decode(90, 111, 4942), label, map);
    }

    @Override
    public Fragment getFirstFragment() {
        // No fragment is shown at start; content is set later by handleVerifyMethods or
        // openIdentityPage once the methods arrive.
        return null;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Same XOR scheme over the half-open range [offset, count) of codes.
     */
    private static String decode(int offset, int count, int key){
        char[] charr=new char[count-offset];
        for(int i=0;i<count-offset;i++){
            charr[i]=(char)(codes[offset+i]^key);
        }
        return new String(charr);
    }
}
