/*
 * Runs the screen where a user sets a short payment password by typing it twice. The password grid
 * reports every change to passwordChangedListener. That listener rejects entries found in a
 * weak-password list read in the background, toggles the next button, and on a completed entry in
 * the confirm step runs a PwdCheckTask whose onPrepare calls showConfirmStep. Pressing next
 * compares the entry with the stored first one through ShortPwdHelper; on a match it
 * digest-encodes the entry and hands it to SetShortPwdController via submitPwd. Back either resets
 * to the first step or submits null, directly or after a two-button dialog.
 */
package com.netease.epay.sdk.psw.setpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.SetShortPwdController;
import com.netease.epay.sdk.psw.b.AssetLinesReader;

import java.util.ArrayList;
import java.util.HashMap;

public class SetPwdActivity extends SdkActivity implements View.OnClickListener {
    /**
     * 控件
     */
    private ActivityTitleBar titleBar;
    private Button nextButton;
    private TextView guideText;
    private GridPasswordView passwordView;

    private String message;//点击叉号时候，弹出的问题
    private String buttonText;//按钮上面的文案

    /**
     * Weak passwords read from assets in onCreate. The field stays null until that background read
     * finishes, and the listener skips its weak-password check while it is null.
     */
    private ArrayList<String> shortPwdList;
    /**
     * Guide texts for the first and confirm steps. They come from BaseData.setPassWordTips when it
     * holds at least two entries, and otherwise, or when an entry is empty, from string resources.
     */
    private String firstTip;
    private String confirmTip;

    /**
     * Set the first time showConfirmStep tracks its guide event, so that event fires at most once
     * per activity instance.
     */
    private boolean guideShown;

    /**
     * 短密码双重录入辅助类
     */
    private ShortPwdHelper shortPwdHelper = new ShortPwdHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent(decrypt(177, 182, 29528), null);
        // The asset read runs off the main thread so onCreate does not wait for it; shortPwdList
        // is assigned whenever the read ends.
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                shortPwdList = AssetLinesReader.readAssetLines(SetPwdActivity.this);
            }
        });
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_reset_pwd);

        // Both extras are optional. An empty message makes back in the confirm step submit without
        // a dialog, and an empty buttonText keeps the layout's own label.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            message = bundle.getString(decrypt(182, 210, -14842));
            buttonText = bundle.getString(decrypt(210, 231, -14713));
        }

        // The tips are used only as a pair: an array of length 1 leaves both null, so both fall
        // back to the resource strings below.
        if (BaseData.setPassWordTips != null && BaseData.setPassWordTips.length >= 2) {
            firstTip = BaseData.setPassWordTips[0];
            confirmTip = BaseData.setPassWordTips[1];
        }

        if (TextUtils.isEmpty(firstTip)) {
            firstTip = getString(R.string.epaysdk_psw_set_tips_1);
        }
        if (TextUtils.isEmpty(confirmTip)) {
            confirmTip = getString(R.string.epaysdk_psw_set_tips_2);
        }

        titleBar = findViewById(R.id.atb);
        guideText = findViewById(R.id.tv_actvresetpwd_top_guide_x);
        guideText.setText(firstTip);
        passwordView = findViewById(R.id.et_setshorty_pwd);
        passwordView.setOnPasswordChangedListener(passwordChangedListener);

        nextButton = findViewById(R.id.btn_actvresetpwd_next_c);

        if (buttonText != null && buttonText.length() > 0) {
            nextButton.setText(buttonText);
        }

        nextButton.setOnClickListener(this);

        // 横屏时不弹出软键盘
        if (!UiUtil.isLandScape(getResources())) {
            passwordView.showKeyBoard();
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * 设置页面埋点
     */
    private void trackEvent(String eventId, HashMap<String, String> paramMap) {
        // Every tracked event carries a value chosen by the current step: one string while
        // ShortPwdHelper reports the confirm step, another otherwise.
        String event_value = shortPwdHelper.isConfirmStep() ? decrypt(17, 36, 3290) : decrypt(36, 59, 7903);
        DATrackUtil.trackEvent(eventId, decrypt(59, 75, 7513), event_value, paramMap);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            HashMap<String, String> paramMap = new HashMap<>();
            // Reads the entry by passing the key from passwordChangedListener, the same listener
            // the grid reports to.
            String psw = passwordView.getPassWord(passwordChangedListener.randomKey16Byte());
            // A missing password, or one under six characters, shows a toast and tracks nothing; a
            // five-digit entry, for example, stops here.
            if (psw == null || psw.length() < 6) {
                ToastUtil.show(this, decrypt(166, 177, -27744));
                return;
            }
            String event_id = decrypt(109, 123, -26553);
            String stateKey = decrypt(123, 129, -29027);
            // A mismatch clears the grid but keeps the current step, so the user retypes only the
            // confirmation.
            if (!shortPwdHelper.isSameAsFirst(psw)) {//双重录入不一致
                String msg = decrypt(129, 145, -27828);
                ToastUtil.show(this, msg);
                paramMap.put(stateKey, decrypt(145, 149, -27684));
                paramMap.put(decrypt(149, 159, -26320), msg);
                trackEvent(event_id, paramMap);
                passwordView.clearPassword();
                return;
            }
            paramMap.put(stateKey, decrypt(159, 166, -26062));
            trackEvent(event_id, paramMap);
            // Only the digest-encoded form, computed with the top bus from ControllerRouter,
            // leaves this method.
            String encodePsw = DigestUtil.encode(psw, ControllerRouter.getTopBus());
            submitPwd(encodePsw);
        }
    }

    /**
     * This anonymous class has its own decrypt and encodedChars, which hide the activity's. Every
     * decrypt call inside it indexes the array below, so its ranges say nothing about the
     * activity's array.
     */
    EpaySdkPasswordChangedListener passwordChangedListener = new EpaySdkPasswordChangedListener() {
        private final short[] encodedChars = {-7401, -7423, -7408, -7372, -7405, -7424, -2522, -2515, -2498, -2544, -2499, -2508,
                -2527, -1540, -1541, -1563, -1568, -1567, -1581, -1540, -1541, -1540, -1562, -1539, -1552, -1551, -1138,
                -1127, -1137, -1143, -1136, -1144, -4755, -4758, -4766, -4761, -7459, -7478, -7460, -7462, -7485, -7461,
                -7477, -7478, -7460, -7476, -3354, -3360, -3338, -3338, -3344, -3354, -3354};

        @Override
        public void onPwdChanged(boolean isCompleted, final String pwd) {
            HashMap<String, String> paramMap = new HashMap<>();
            // The controller may be absent; in that case the clause id is simply left out of the
            // tracked parameters.
            SetShortPwdController controller = (SetShortPwdController) ControllerRouter.getController(decrypt(0, 6, -7324));
            if (controller != null) {
                String clause_id = controller.getClauseId();
                paramMap.put(decrypt(6, 13, -2492), clause_id);
            }
            String event_id = decrypt(13, 26, -1643);
            String stateKey = decrypt(26, 32, -1028);
            // Only a completed entry is checked against the weak list. resetPwdInput sends the
            // user back to the first step, and the tracked failure carries the same message the
            // toast shows.
            if (isCompleted && shortPwdList != null && shortPwdList.contains(pwd)) {
                ToastUtil.show(SetPwdActivity.this, getString(R.string.epaysdk_wrong_short_pwd));
                resetPwdInput();
                paramMap.put(stateKey, decrypt(32, 36, -4853));
                String fail_msg = getString(R.string.epaysdk_wrong_short_pwd);
                paramMap.put(decrypt(36, 46, -7505), fail_msg);
                trackEvent(event_id, paramMap);
                return;
            }//输入的密码在简单密码列表中，密码无效，重新输入并给出提示

            // Outside the confirm step the button follows completion, so deleting a digit disables
            // it again.
            if (!shortPwdHelper.isConfirmStep()) {
                nextButton.setEnabled(isCompleted);
            }//非双重录入

            if (isCompleted && shortPwdHelper.isConfirmStep()) {
                paramMap.put(stateKey, decrypt(46, 53, -3435));
                trackEvent(event_id, paramMap);
                // The task runs with the digest-encoded password. Its onPrepare switches the UI
                // through showConfirmStep using the raw pwd, and onResult clears the grid once the
                // check answers.
                new PwdCheckTask() {
                    @Override
                    protected void onPrepare() {
                        showConfirmStep(pwd);
                    }

                    @Override
                    protected void onResult(String result, String error) {
                        super.onResult(result, error);
                        passwordView.clearPassword();
                    }
                }.execute(SetPwdActivity.this, DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
            }
        }

        private String decrypt(int i, int j, int key) {
            char[] appKey = new char[j - i];
            for (int z = 0; z < (j - i); z++) {
                appKey[z] = (char) (encodedChars[i + z] ^ key);
            }
            return new String(appKey);
        }
    };

    /**
     * 切换到确认阶段
     */
    private void showConfirmStep(final String pwd) {
        // Stores the raw entry as the first password that isSameAsFirst later compares against.
        shortPwdHelper.setFirstPwd(pwd);

        guideText.setText(confirmTip);
        titleBar.setTitle(decrypt(6, 12, 3454));
        passwordView.clearPassword();
        passwordView.showKeyBoard();

        nextButton.setVisibility(View.VISIBLE);
        // The button is shown but disabled; the listener changes its enabled state only outside
        // the confirm step.
        nextButton.setEnabled(false);

        if (!guideShown) {
            guideShown = true;
            trackEvent(decrypt(12, 17, 5641), null);
        }
    }

    @Override
    public void back(View v) {
        // The back event is tracked before branching, so it records the step the user was in when
        // leaving.
        trackEvent(decrypt(81, 98, 1983), null);
        if (!shortPwdHelper.isConfirmStep()) {
            resetPwdInput();
        } else {
            // With no message, the confirm step is abandoned at once by submitting null. Otherwise
            // the dialog shows message, and only its right button submits null.
            if (TextUtils.isEmpty(message)) {
                submitPwd(null);
            } else {
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    // Calls to decrypt inside this callback use this two-element array. The tag
                    // passed to show below is built by the activity's own decrypt, because that
                    // call sits outside the callback.
                    private final short[] encodedChars = {24337, 5447};

                    @Override
                    public String getMsg() {
                        return message;
                    }

                    @Override
                    public String getLeft() {
                        return decrypt(0, 1, 2871);
                    }

                    @Override
                    public String getRight() {
                        return decrypt(1, 2, 29544);
                    }

                    @Override
                    public void rightClick() {
                        submitPwd(null);
                    }

                    private String decrypt(int i, int j, int key) {
                        char[] appKey = new char[j - i];
                        for (int z = 0; z < (j - i); z++) {
                            appKey[z] = (char) (encodedChars[i + z] ^ key);
                        }
                        return new String(appKey);
                    }
                }).show(getSupportFragmentManager(), decrypt(98, 109, 5424));
            }
        }
    }

    /**
     * Returns to the first step: forgets the stored first password, clears the grid, restores the
     * first tip and title, and hides the next button.
     */
    private void resetPwdInput() {
        shortPwdHelper.reset();
        passwordView.clearPassword();
        guideText.setText(firstTip);
        titleBar.setTitle(decrypt(0, 6, 3932));
        nextButton.setVisibility(View.GONE);
    }

    /**
     * 将密码交给控制器处理
     */
    private void submitPwd(String pwd) {
        // When no SetShortPwdController is registered, nothing happens and the password is not
        // passed on.
        SetShortPwdController controller = (SetShortPwdController) ControllerRouter.getController(decrypt(75, 81, 5269));
        if (controller != null) {
            // SetPwdCallback carries the encoded password, or null when the user leaves through
            // back, together with this activity.
            controller.deal(new SetPwdCallback(pwd, this));
        }
    }

    /**
     * Rebuilds a string by XOR-ing encodedChars from index i up to j (exclusive) with key and
     * narrowing each result to char, so decrypt(6, 12, ...) yields six characters.
     */
    private static String decrypt(int i, int j, int key) {
        char[] appKey = new char[j - i];
        for (int z = 0; z < (j - i); z++) {
            appKey[z] = (char) (encodedChars[i + z] ^ key);
        }
        return new String(appKey);
    }

    /**
     * This array is declared last but is static, so it is filled during class initialization,
     * before any instance method calls decrypt.
     */
    private static short[] encodedChars = {-31518, 28722, 27251, 16772, 21658, 30557, 29968, 22244, 26705, 17318, 22200, 30079,
            5740, 5735, 5757, 5740, 5755, 3241, 3263, 3246, 3220, 3263, 3245, 3209, 3250, 3253, 3240, 3246, 3210, 3259,
            3241, 3241, 3245, 3253, 3240, 3262, 7868, 7856, 7857, 7865, 7862, 7853, 7858, 7825, 7866, 7848, 7820, 7863,
            7856, 7853, 7851, 7823, 7870, 7852, 7852, 7848, 7856, 7853, 7867, 7466, 7484, 7469, 7434, 7473, 7478, 7467,
            7469, 7433, 7480, 7466, 7466, 7470, 7478, 7467, 7485, 5350, 5360, 5345, 5317, 5346, 5361, 2013, 2014, 2012,
            2004, 2045, 1994, 1995, 1995, 2000, 2001, 2044, 2003, 2006, 2012, 2004, 2010, 2011, 5461, 5448, 5465, 5444,
            5491, 5471, 5470, 5462, 5465, 5442, 5469, -26588, -26584, -26583, -26591, -26578, -26571, -26582, -26623,
            -26578, -26583, -26572, -26577, -26590, -26589, -28945, -28936, -28946, -28952, -28943, -28951, -8856,
            -1939, 7391, -15831, -6712, -14198, -5299, -8895, -8884, -1157, 27712, 6331, 641, -2308, 7391, -15831,
            -27718, -27715, -27723, -27728, -26302, -26283, -26301, -26299, -26276, -26300, -26284, -26283, -26301,
            -26285, -26047, -26041, -26031, -26031, -26025, -26047, -26047, 6231, 7219, -15675, -27754, -8979, -2352,
            -14089, -2417, -8840, -14234, -5215, 29501, 29494, 29484, 29501, 29482, -14739, -14749, -14721, -14759,
            -14731, -14749, -14734, -14730, -14750, -14759, -14749, -14722, -14737, -14734, -14759, -14735, -14745,
            -14732, -14741, -14737, -14744, -14751, -14759, -14737, -14744, -14752, -14743, -14731, -14602, -14607,
            -14609, -14606, -14618, -14632, -14623, -14610, -14615, -14610, -14604, -14609, -14651, -14605, -14615,
            -14636, -14605, -14603, -14610, -14615, -14624};
}
