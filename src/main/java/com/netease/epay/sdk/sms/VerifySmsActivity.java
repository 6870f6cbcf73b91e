/*
 * Serves as the entry screen for SMS verification and mostly hosts SmsVerifyDialog. It reads the
 * phone number, token, subtitle and flags from its intent. When no mobile hint was supplied, it
 * first fetches account info over HttpClient and uses the account's mobile number; otherwise it
 * shows the dialog immediately. If the account has no mobile number, it either hands off to
 * NoSmsCbgActivity or reports a failure, depending on canSkipSms. fragmentMode decides whether the
 * dialog is added as a plain fragment over the content view or shown through LogicUtil, and it
 * also changes status bar and back-key handling.
 */
package com.netease.epay.sdk.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class VerifySmsActivity extends SdkActivity {

    /**
     * Defaults to true but is overwritten from the intent with a false default, so it stays true
     * only when getIntent() returns null. It is read only in the account-info callback.
     */
    private boolean canSkipSms = true;
    /**
     * Selects how showSmsFragment attaches the dialog and whether onBackPressed forwards the back
     * key to it.
     */
    private boolean fragmentMode = false;

    @Override
    protected boolean isTransparentStatusBar() {
        return !fragmentMode;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if(intent != null){
            fragmentMode = intent.getBooleanExtra(decodeString(24, 34, -3423), false);
        }
        setContentView(R.layout.epaysdk_actv_transparent);

        // Only a fresh launch builds the flow. On recreation the fragment manager restores
        // fragments that were added, so neither the request nor the fragment is repeated.
        if (savedInstanceState == null) {
            String mobileNo = null;
            String bizToken = null;
            String subTitle = null;
            boolean needSafePhone = false;
            String mobileHint = null;
            if(intent != null) {
                bizToken = intent.getStringExtra(decodeString(34, 38, -12734));
                subTitle = intent.getStringExtra(decodeString(38, 42, -10239));
                needSafePhone = intent.getBooleanExtra(decodeString(42, 49, -2992), false);
                mobileNo = intent.getStringExtra(decodeString(49, 55, -9335));
                mobileHint = intent.getStringExtra(decodeString(55, 65, -13097));
                canSkipSms = intent.getBooleanExtra(decodeString(65, 80, -3399), false);
            }

            // An empty hint, either null or "", triggers the account lookup. A non-empty hint
            // skips the network call and uses the intent's mobileNo as given.
            if(TextUtils.isEmpty(mobileHint)) {
                // These values are copied into final locals because the anonymous callback can
                // only capture effectively final variables, and the originals are reassigned
                // above.
                final String token = bizToken;
                final String title = subTitle;
                final boolean safe = needSafePhone;
                JSONObject request = new JsonBuilder().build();
                HttpClient.startRequest(decodeString(80, 100, -9098), request, false, this, new NetCallback() {
                    // Separate table for the callback; its decodeString shadows the activity's
                    // static one.
                    private final short[] encodedStrings = new short[]{9253, 9270, 9249, 9274, 9269, 9258, 9216, 9278, 9248, 8491, 8494, 8540,
                            8543, 8541, 8542, 1984, 1989, 1975, 1972, 1974, 1970, 7683, 7700, 7707, 20437, -29000, 20394,
                            28128, -29879, -27201, -29104, 20394, -13988, -14001, -13992, -14013, -14004, -13997, -13959,
                            -14009, -13991};

                    @Override
                    public void success(FragmentActivity activity, Object data) {
                        handleAccountInfo(activity, (AccountInfoDto) data);
                    }

                    public void handleAccountInfo(FragmentActivity activity, AccountInfoDto data) {
                        if(data != null) {
                            final String userMobile = data.getMobile();
                            if(!TextUtils.isEmpty(userMobile)) {
                                // When the account has a mobile number, the hint argument is null,
                                // so the dialog gets the fetched number in place of a hint.
                                showSmsFragment(userMobile, token, title, safe, null);
                                return;
                            }
                        }

                        // Reached when data is null or its mobile is null or empty.
                        if(canSkipSms) {
                            // NoSmsCbgActivity receives the biz token as its card token, and this
                            // activity finishes so that only the new screen remains.
                            NoSmsCbgActivity.start(VerifySmsActivity.this, token);
                            finish();

                        } else {
                            VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(0, 9, 9299));
                            if(verifySmsController != null){
                                // When a controller exists, the description comes from a string
                                // resource. The fallback branch uses values decoded from the table
                                // instead.
                                String desc = getString(R.string.epaysdk_failed_no_safe_phone);
                                String resultCode = decodeString(9, 15, 8557);
                                verifySmsController.deal(new BaseEvent(resultCode, desc));
                            }else{
                                SdkExitKeeper.callExitFailed(decodeString(15, 21, 1926), decodeString(21, 32, 7760));
                            }
                        }
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // Server failures are forwarded with the response's retcode and retdesc
                        // and this activity, so deal finishes it. When no controller is
                        // registered, nothing is reported from here.
                        VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(32, 41, -14038));
                        if (verifySmsController != null) {
                            verifySmsController.deal(new BaseEvent(response.retcode, response.retdesc, VerifySmsActivity.this));
                        }
                        // Returns true in every case, in contrast to SmsRequestFragment's
                        // callback, which returns false.
                        return true;
                    }

                    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];

                        for(int i = 0; i < end - start; ++i) {
                            chars[i] = (char)(encodedStrings[start + i] ^ key);
                        }

                        return new String(chars);
                    }
                });
            } else {
                // The caller supplied a hint, so no request is made and the hint is passed on to
                // the dialog.
                showSmsFragment(mobileNo, bizToken, subTitle, needSafePhone, mobileHint);
            }

        }

    }

    private void showSmsFragment(String mobileNo, String bizToken, String subTitle, boolean needSafePhone, String mobileHint) {
        // The account request completes asynchronously, so the activity may already be destroyed
        // when this runs; in that case nothing is shown.
        if (isDestroyed()) {
            return;
        }

        // In fragment mode the dialog is committed as an ordinary fragment into
        // android.R.id.content, which is the container onBackPressed searches.
        if(fragmentMode){
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, SmsVerifyDialog.newInstance(fragmentMode, mobileNo, bizToken, subTitle, needSafePhone, mobileHint)).commit();
        }else{
            LogicUtil.showFragmentInActivity(SmsVerifyDialog.newInstance(fragmentMode, mobileNo, bizToken, subTitle, needSafePhone, mobileHint), VerifySmsActivity.this);
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling happens before the close is reported.
        super.onBackPressed();

        if(fragmentMode){//如果是弹窗，点击返回按钮的操作应等同于点击关闭按钮
            // Looks up whatever fragment occupies the content container. Any other fragment, or
            // none, falls into the abort branch.
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if(fragment instanceof SmsVerifyDialog){
                ((SmsVerifyDialog)fragment).closeListener.onClick(null);
            }else {
                VerifySmsController verifySmsController = (VerifySmsController) ControllerRouter.getController(decodeString(0, 9, -11279));
                if (verifySmsController != null) {
                    verifySmsController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
                } else {
                    // With no controller, the abort is reported as a failure through ExitUtil,
                    // using values decoded from the static table.
                    ExitUtil.failCallback(decodeString(9, 15, -14495), decodeString(15, 24, -9501));
                }
            }
        }
    }

    // 将 encodedStrings[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Static table holding every key the activity reads from its intent plus the values used in
     * onBackPressed. Each range is decoded with the key its caller passes.
     */
    private static short[] encodedStrings = new short[]{-11385, -11372, -11389, -11368, -11369, -11384, -11358, -11364, -11390, -14553, -14558,
            -14511, -14511, -14511, -14511, -20533, -18220, -18264, -30645, 19171, -29927, 20742, -27399, -30654, -3384,
            -3374, -3353, -3372, -3379, -3379, -3343, -3392, -3386, -3388, -12745, -12745, -12757, -12762, -10123,
            -10136, -10127, -10126, -3015, -3037, -3066, -3009, -3015, -3021, -3019, -9244, -9242, -9237, -9248, -9243,
            -9236, -13146, -13150, -13122, -13132, -13124, -13177, -13130, -13138, -13154, -13133, -3376, -3382, -3334,
            -3365, -3362, -3334, -3370, -3372, -3365, -3376, -3369, -3364, -3351, -3368, -3392, -9199, -9197, -9214,
            -9175, -9193, -9195, -9195, -9191, -9213, -9192, -9214, -9175, -9185, -9192, -9200, -9191, -9128, -9186,
            -9214, -9189};
}
