/*
 * Runs an identity-verification flow and always ends by reporting one integer result code to the
 * caller. On create it shows a loading dialog and asks the view model for the channel's strategy.
 * Only one decoded strategy value goes on to certification; any other value ends with code 15.
 * Certification either maps a server failure code to a result code or, on success with a token,
 * shows a guide dialog. Accepting the dialog queries real-name data and opens a retry or profile
 * screen, whose result comes back through onActivityResult. Every path ends in handleResponse,
 * which notifies the profile callback, sets the activity result and finishes.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.bean.CertificationInfo;
import com.netease.gl.glidentify.bean.ChannelInfo;
import com.netease.gl.glidentify.bean.RealNameInfo;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.dialog.GuideDialog;
import com.netease.gl.glidentify.http.result.GLProtoResult;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.video.utils.DLog;

import java.util.HashMap;
import java.util.Map;

public class IdentifySdkEntryActivity extends BaseActivity {
    private CertificationViewModel mCertificationViewModel;

    /**
     * Request code for both child activities started from queryRealName; onActivityResult never
     * checks it, so any returning result ends this activity.
     */
    public static final int ENTRY_ACTIVITY_CODE = 0x777;
    /**
     * Table shared by this class's decodeString; each string is a start–end slice with its own
     * key, so inserting or removing entries shifts every later slice.
     */
    private static short[] encodedStrings = {7129, 7125, 7134, 7135, 7040, 9372, 9408, 9425, 9411, 9411, 9354, 15062,
            15099, 15098, 15089, 15083, 15094, 15097, 15078, 15040, 15052, 15067, 15060, 15040, 15085, 15098, 15084,
            15087, 15088, 15089, 15084, 15098, 14289, 14298, 14313, 14303, 14290, 14291, 14296, 14274, 14303, 14288,
            14287, 14313, 14276, 14291, 14277, 14275, 14298, 14274, 14313, 14278, 14295, 14277, 14277, 14762, 14753,
            14738, 14756, 14761, 14760, 14755, 14777, 14756, 14763, 14772, 14738, 14783, 14760, 14782, 14776, 14753,
            14777, 14738, 14760, 14773, 14777, -29807, -29798, -29783, -29793, -29806, -29805, -29800, -29822, -29793,
            -29808, -29809, -29783, -29820, -29805, -29819, -29821, -29798, -29822, -29783, -29805, -29810, -29822,
            28867, 28910, 28911, 28900, 28926, 28899, 28908, 28915, 28885, 28889, 28878, 28865, 28885};
    /**
     * Decoded once at class load from slice 99–112; public and non-final.
     */
    public static String TAG_SDK_ENTRY = decodeString(99, 112, 28810);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_sdk_entry);
        // The view model must exist before handle runs, because handle calls into it at once.
        initData();
        handle();
    }

    private void initData() {
        mCertificationViewModel = new CertificationViewModel();
    }

    private void handle() {

        // The dialog stays up through the channel query and, on the certification path, until
        // awarded's callback dismisses it; the other branch dismisses it itself.
        DialogMaker.showLoadingDialog(this);

        mCertificationViewModel.queryChannelStrategy(GLIdentifyProfile.getChannel(), new ResultCallback<GLResult<ChannelInfo>>() {
            // The anonymous class has its own table and decodeString, which shadow the outer ones,
            // so slices here index only this array.
            private static short[] encodedStrings = {-31633, -31640, -31634, -31619, -31640, -31623, -31621, -31643,
                    -31645, -31639, -31630, -31625, -31630, -31629, -31637, -31630, -25012, -25013, -25011, -24994,
                    -25013, -24998, -25000, -25018, -25024, -25043, -26632, -26637, -26688, -26634, -26629, -26630,
                    -26639, -26645, -26634, -26631, -26650, -26688, -26644, -26645, -26643, -26626, -26645, -26630,
                    -26632, -26650};

            @Override
            public void onResult(GLResult<ChannelInfo> result) {
                String strategy;
                // A null result, a failed call or a missing payload falls back to a default
                // strategy from slice 0–16 instead of aborting, so the comparison below always has
                // a value.
                if (result != null && result.isSuccess() && result.getSpecific() != null) {
                    ChannelInfo channelInfo = result.getSpecific();
                    strategy = channelInfo.strategy;
                } else {
                    strategy = decodeString(0, 16, -31684);
                }

                // Only an exact match continues; TextUtils.equals also tolerates a null strategy
                // field, which simply fails the match.
                if (TextUtils.equals(strategy, decodeString(16, 26, -25057))) {
                    startCertification();
                } else {
                    DialogMaker.dismissProgressDialog();
                    Map<String, Object> map = new HashMap<>();
                    map.put(decodeString(26, 46, -26721), strategy);
                    // Reports code 15, with the strategy stored under a decoded key and serialized
                    // to JSON as the message.
                    IdentifySdkEntryActivity.this.handleResponse(15, JsonOrgUtils.map2JsonString(map));
                }
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private void startCertification() {
        mCertificationViewModel.awarded(
                GLIdentifyProfile.getAccount(),
                GLIdentifyProfile.getAppKey(),
                GLIdentifyProfile.getToken(),
                GLIdentifyProfile.getBusinessType(),
                GLIdentifyProfile.getSource(),
                GLIdentifyProfile.getChannel(),
                GLIdentifyProfile.getTimestamp(),
                GLIdentifyProfile.getExtString(),
                new ResultCallback<GLResult<CertificationInfo>>() {
                    // Two one-character entries, one for each logging tag used below.
                    private static short[] encodedStrings = {-32026, -18290};

                    @Override
                    public void onResult(GLResult<CertificationInfo> result) {
                        DialogMaker.dismissProgressDialog();

                        // Default tag, logged on success and for every failure code except 900.
                        String TAG = decodeString(0, 1, -32041); //鉴权黑名单故事点

                        if (result != null && result.isSuccess()) {
                            IDSDKLogUtils.logIdentifyAuthBlackList(TAG);

                            // Success without a non-empty token is treated the same as generic
                            // failure code 5.
                            if (result.getSpecific() != null && !TextUtils.isEmpty(result.getSpecific().token)) {
                                showGuideDialog();
                            } else {
                                handleResponse(5);
                            }
                        } else if (result != null && result.getResult() != null) {
                            GLProtoResult glProtoResult = result.getResult();

                            // Server code 900 gets its own tag; every other code uses the default
                            // tag.
                            if (glProtoResult.getCode() == 900) {
                                IDSDKLogUtils.logIdentifyAuthBlackList(decodeString(1, 2, -18242)); //鉴权黑名单故事点
                            } else {
                                IDSDKLogUtils.logIdentifyAuthBlackList(TAG); //鉴权黑名单故事点
                            }

                            // Server code to result code: 906→8, 910→3, 920→9, 900→1, any other→5.
                            // Result code 1 makes handleResponse report isSuccess as true.
                            if (glProtoResult.getCode() == 906) {
                                handleResponse(8);
                            } else if (glProtoResult.getCode() == 910) {
                                handleResponse(3);
                            } else if (glProtoResult.getCode() == 920) {
                                handleResponse(9);
                            } else if(glProtoResult.getCode() == 900) {
                                handleResponse(1);
                            } else {
                                handleResponse(5);
                            }
                        } else {
                            // A null result, or one without a proto result, also ends with 5.
                            handleResponse(5);
                        }
                    }

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
    }

    private void showGuideDialog() {
        GuideDialog guideDialog = new GuideDialog(this);
        // The dialog is shown before the listener is attached. Declining ends with code 4, and
        // accepting starts the real-name query.
        guideDialog.show();
        guideDialog.setGuideClickListener(new GuideDialog.GuideDialogClickListener() {
            @Override
            public void onClick(boolean isAccept) {
                if (isAccept) {
                    queryRealName();
                } else {
                    handleResponse(4);
                }
            }
        });
    }

    private void queryRealName() {
        // A new loading dialog is needed because the certification callback already dismissed the
        // earlier one.
        DialogMaker.showLoadingDialog(this);
        mCertificationViewModel.queryRealName(new ResultCallback<GLResult<RealNameInfo>>() {
            @Override
            public void onResult(GLResult<RealNameInfo> result) {
                DialogMaker.dismissProgressDialog();
                if (result != null && result.isSuccess() && result.getSpecific() != null) {
                    RealNameInfo realNameInfo = result.getSpecific();
                    // The code passed to the appeal screen is -1000 minus errorCode; for example,
                    // errorCode 3 gives -1003. The return keeps the default launch below from also
                    // running.
                    if (result.getSpecific().isExistError()) {
                        //显示申述页面
                        VerifyAccountRetryActivity.startForResult(IdentifySdkEntryActivity.this,
                                realNameInfo.appealMsg,
                                -1000 - realNameInfo.errorCode,
                                realNameInfo.butText,
                                realNameInfo.appealLink,
                                ENTRY_ACTIVITY_CODE);
                        return;
                    } else if (result.getSpecific().isInfoValid()) {
                        //显示用户信息页面
                        FillUserProfileActivity.startForResult(
                                IdentifySdkEntryActivity.this,
                                realNameInfo.nameMask,
                                realNameInfo.idNumMask,
                                realNameInfo.gte14 ? 1 : 0,
                                realNameInfo.appealLink,
                                realNameInfo.appealMsg,
                                realNameInfo.butText,
                                ENTRY_ACTIVITY_CODE);
                        return;
                    }
                }
                // Reached when the query failed, returned no payload, or returned data that is
                // neither an error nor valid; opens an empty profile form.
                FillUserProfileActivity.startForResult(IdentifySdkEntryActivity.this, ENTRY_ACTIVITY_CODE);
            }
        });
    }

    private void handleResponse(int code) {
        // Overload for paths that have no message; passes an empty string.
        handleResponse(code, "");
    }

    private void handleResponse(int code, String message) {
        // Video files are cleaned on every exit path, before the caller is told the result.
        FileUtil.cleanVideo();
        // Only codes 1 and 2 count as success; for example, 4, 5 and 15 all report false.
        boolean isSuccess = code == 1 || code == 2;
        GLIdentifyProfile.IdentifyCallBack identifyCallBack = GLIdentifyProfile.getCallBack();
        // The callback is optional. The log line is written whenever one is set, but only the two
        // known subtypes receive the result: the plain one gets code and flag, the extended one
        // also gets the message.
        if (identifyCallBack != null) {
            DLog.d(decodeString(11, 32, 15007), decodeString(0, 5, 7098) + code + decodeString(5, 11, 9392) + isSuccess);

            if (identifyCallBack instanceof GLIdentifyProfile.IdentifyResultCallBack) {
                ((GLIdentifyProfile.IdentifyResultCallBack) identifyCallBack).onResult(code, isSuccess);
            } else if (identifyCallBack instanceof GLIdentifyProfile.IdentifyResultExtCallBack) {
                ((GLIdentifyProfile.IdentifyResultExtCallBack) identifyCallBack).onResult(code, isSuccess, message);
            }
        }

        Intent intent = new Intent();
        intent.putExtra(decodeString(32, 55, 14262), isSuccess);
        intent.putExtra(decodeString(55, 77, 14797), message);
        // The result code itself becomes the activity result code, so a caller using
        // startActivityForResult receives, for example, 15 as resultCode.
        setResult(code, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The child's result code is passed through unchanged. Its message is forwarded only
            // when non-empty; otherwise the overload sends an empty string.
            String message = data.getStringExtra(decodeString(77, 99, -29706));
            if (!TextUtils.isEmpty(message)) {
                handleResponse(resultCode, message);
                return;
            }
        }
        handleResponse(resultCode);
    }

    // Rebuilds a stored string by XOR-ing a slice of the table with the key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
