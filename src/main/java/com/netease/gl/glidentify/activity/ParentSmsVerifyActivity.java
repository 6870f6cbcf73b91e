/*
 * Collects a guardian's name, phone number and SMS code, asks the server to send a code, verifies
 * it, and on success opens FaceDetectActivity with the id and name this activity was launched
 * with. Text watchers on all three fields call updateNextState to gate the next button, and focus
 * listeners toggle the clear icons and the phone error row. Requesting a code disables the code
 * button and starts the inner Timestamp countdown, which ticks on the main looper every 250 ms and
 * drives updateSmsCode until the window ends. The face step's outcome returns through
 * onActivityResult and is passed to response. Keys, tips, the phone pattern and log values are
 * built at run time by decode methods.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.statusbar.QMUIStatusBarHelper;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.KeyBoardUtils;
import com.netease.gl.glidentify.view.GlIdentifyStatusBarView;

public class ParentSmsVerifyActivity extends LogActivity {
    /**
     * Shared by the static decode: slices 0–19 give the phone pattern, 19–29 the error text, 29–32
     * the page key, 32–34 and 34–38 the intent extra keys, and 38–42 the code button label. Each
     * slice is XORed with a key fixed at its call site, so table, indexes and keys must change
     * together.
     */
    private static short[] encoded = {-31202, -31116, -31203, -31204, -31205, -31206, -31207, -31208, -31209, -31210,
            -31118, -31116, -31201, -31230, -31210, -31118, -31148, -31210, -31150, 5490, 4374, -12320, -2586, -6421,
            -6143, -818, -1601, -12942, -6524, -12320, -12318, -12314, 27949, 27936, 32289, 32302, 32290, 32298, -23621,
            22470, 24999, -23945};

    private LinearLayout llError;

    private EditText etName;
    private EditText etPhone;
    private EditText etCode;

    private TextView tvCode;
    private TextView tvNext;

    private TextView tvError;

    private ImageView ivPhoneClear;
    private ImageView ivNameClear;
    private ImageView ivSmsCodeClear;

    /**
     * Read from the launching intent in onCreate; id goes with both SMS requests, and both values
     * are forwarded to FaceDetectActivity.
     */
    private String id;
    private String name;
    private CertificationViewModel certificationViewModel = new CertificationViewModel();

    private GlIdentifyStatusBarView mStatusBarView;
    /**
     * Countdown shared by getSmsCode, updateSmsCode and onDestroy; onDestroy stops it and sets the
     * field to null.
     */
    private Timestamp timestamp = new Timestamp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves id or name null, and that null is passed on unchanged to the
        // requests and the next activity.
        id = getIntent().getStringExtra(decode(32, 34, 27972));
        name = getIntent().getStringExtra(decode(34, 38, 32335));
        setContentView(R.layout.activity_gl_identify_parent_sms_verify);

        // 初始化顶部状态栏
        mStatusBarView = findViewById(R.id.status_bar_view);
        // The bar is recolored only when the helper reports the default status bar type; otherwise
        // the layout's color stays.
        if (QMUIStatusBarHelper.isStatusBarTypeDefault()) {
            mStatusBarView.setStatusBarColor(getResources().getColor(R.color.gl_identify_translucence_black));
        }

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_sms_code);

        llError = findViewById(R.id.ll_error);

        tvCode = findViewById(R.id.tv_code);
        tvNext = findViewById(R.id.tv_next);
        tvError = findViewById(R.id.tv_error);

        ivNameClear = findViewById(R.id.iv_name_clear);
        ivPhoneClear = findViewById(R.id.iv_phone_clear);
        ivSmsCodeClear = findViewById(R.id.iv_sms_code_clear);

        // Tapping the content area outside a field hides the soft keyboard.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideSoftInput(v);
            }
        });
        // The clear icon appears on focus only if the field already has text; losing focus always
        // hides it.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etName.getText() != null && !TextUtils.isEmpty(etName.getText().toString())) {
                        ivNameClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etCode.getText() != null && !TextUtils.isEmpty(etCode.getText().toString())) {
                        ivSmsCodeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivSmsCodeClear.setVisibility(View.GONE);
                }
            }
        });

        // Gaining focus hides the error row while the user edits; losing focus runs
        // checkPhoneNumber, which fills tvError before the row is shown.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llError.setVisibility(View.GONE);
                    if (etPhone.getText() != null && !TextUtils.isEmpty(etPhone.getText().toString())) {
                        ivPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivPhoneClear.setVisibility(View.GONE);
                    if (!checkPhoneNumber()) {
                        llError.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Clearing with setText("") fires the text watcher below, which refreshes the next button
        // and hides this icon.
        ivPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });
        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        ivSmsCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCode.setText("");
            }
        });

        // Every edit re-runs updateNextState so the next button tracks current values; the icon is
        // shown whenever text is non-empty, even without focus.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                if (etPhone.getText() != null && !TextUtils.isEmpty(etPhone.getText().toString())) {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    ivPhoneClear.setVisibility(View.GONE);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                if (etCode.getText() != null && !TextUtils.isEmpty(etCode.getText().toString())) {
                    ivSmsCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivSmsCodeClear.setVisibility(View.GONE);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                if (etName.getText() != null && !TextUtils.isEmpty(etName.getText().toString())) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });

        tvCode.setOnClickListener(new View.OnClickListener() {
            // This listener's own table: slice 0–10 is the invalid-phone tip, used for both phone
            // checks, and slice 10–15 is the name tip.
            private final short[] encoded = {1004, 1928, -9858, -7304, -3979, -353, -5552, -4319, -9236, -4070,
                    2672, 3604, -12062, -10156, -10870};

            @Override
            public void onClick(View v) {
                Editable phone = etPhone.getText();
                String invalidPhoneTip = decode(0, 10, -30693);
                if (phone == null) {
                    ToastUtil.showToast(ParentSmsVerifyActivity.this, invalidPhoneTip);
                    return;
                }
                Editable name = etName.getText();
                if (name == null || TextUtils.isEmpty(name.toString())) {
                    ToastUtil.showToast(ParentSmsVerifyActivity.this, decode(10, 15, -32377));
                    return;
                }
                String phoneNum = etPhone.getText().toString();
                // A number must have at least 11 characters and match the pattern; a 10-character
                // entry is rejected here and no request is sent.
                boolean checkResult = phoneNum != null && phoneNum.length() >= 11 && isPhoneNumberValid(phoneNum);
                if (!checkResult) {
                    ToastUtil.showToast(ParentSmsVerifyActivity.this, invalidPhoneTip);
                    return;
                }
                // getSmsCode disables this button until the countdown ends, so repeated taps
                // cannot start a second request.
                getSmsCode();
            }

            private String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            // Holds one 6-character slice, the tip shown when the code field is empty.
            private final short[] encoded = {3729, 2805, -11261, 8170, 3751, -665};

            @Override
            public void onClick(View v) {
                // Only the code is checked here; phone and name are already gated because
                // updateNextState enables the button only when all three pass.
                if (etCode.getText() != null && !TextUtils.isEmpty(etCode.getText().toString())) {
                    verifySmsCode();
                } else {
                    ToastUtil.showToast(ParentSmsVerifyActivity.this, decode(0, 6, -31386));
                }
            }

            private String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks phone, code, then name, disabling next at the first failure. The phone check here is
     * the pattern alone, without the 11-character minimum that checkPhoneNumber and the code
     * button apply.
     */
    public void updateNextState() {
        if (etPhone.getText() == null || !isPhoneNumberValid(etPhone.getText().toString())) {
            tvNext.setEnabled(false);
            return;
        }
        if (etCode.getText() == null || TextUtils.isEmpty(etCode.getText().toString())) {
            tvNext.setEnabled(false);
            return;
        }
        if (etName.getText() == null || TextUtils.isEmpty(etName.getText().toString())) {
            tvNext.setEnabled(false);
            return;
        }
        tvNext.setEnabled(true);
    }

    public void verifySmsCode() {
        // The loading dialog stays up until the callback dismisses it as its first step.
        DialogMaker.showLoadingDialog(this);
        // Sends the business type, entered code, id and phone; the name is sent only with sendSMS.
        certificationViewModel.verifySMS(GLIdentifyProfile.getBusinessType(), etCode.getText().toString(), id, etPhone.getText().toString(), new ResultCallback<GLResult>() {
            private final short[] encoded = {-30698, -32529, -32542, -27985, -28000, -27988, -27996, -32625, -26807,
                    -26803, -26803, -2208, -2748, 7810, 116, 29847, 108, 6742, -4565, -10362, 78};

            @Override
            public void onResult(GLResult glResult) {
                DialogMaker.dismissProgressDialog();
                // One-character value logged in the unused fields on success, and as the first
                // field on failure.
                String defaultMK = decode(0, 1, -30682);
                if (glResult != null && glResult.isSuccess()) {
                    // Request code 1; whatever the face step returns is handled in
                    // onActivityResult.
                    Intent intent = new Intent(ParentSmsVerifyActivity.this, FaceDetectActivity.class);
                    intent.putExtra(decode(1, 3, -32634), id);
                    intent.putExtra(decode(3, 7, -27967), name);
                    startActivityForResult(intent, 1);
                    IDSDKLogUtils.logIdentifyGuardianIdentified(decode(7, 8, -32578), defaultMK, defaultMK);
                } else {
                    if (glResult != null) {
                        // Placeholder logged for both code and message when the result carries no
                        // inner result.
                        String missing = decode(8, 11, -26755);
                        IDSDKLogUtils.logIdentifyGuardianIdentified(defaultMK, glResult.getResult() == null ? missing : ("" + glResult.getResult().getCode()), glResult.getResult() == null ? missing : glResult.getResult().getMessage());
                    }
                    // With no result or an empty message a decoded fallback tip is shown;
                    // otherwise code 804 opens the forbidden dialog instead of a toast, and any
                    // other code shows the server's message.
                    if (glResult == null || glResult.getResult() == null || TextUtils.isEmpty(glResult.getResult().getMessage())) {
                        String message = decode(11, 21, -29797);
                        ToastUtil.showToast(ParentSmsVerifyActivity.this, message);
                    } else {
                        if (glResult.getResult().getCode() == 804) {
                            showForbiddenDialog();
                        } else {
                            ToastUtil.showToast(ParentSmsVerifyActivity.this, glResult.getResult().getMessage());
                        }
                    }
                }
            }

            private String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });
    }

    public void getSmsCode() {
        // Disabled before the request goes out and re-enabled only by updateSmsCode when the
        // countdown ends, whatever the request's outcome.
        tvCode.setEnabled(false);
        certificationViewModel.sendSMS(GLIdentifyProfile.getBusinessType(), etName.getText().toString(), id, etPhone.getText().toString(), new ResultCallback<GLResult>() {
            private final short[] encoded = {-30887, 9789, 14192, -15184, -7869, -4256, 11440, -17118, -30902,
                    -30898, -30898};

            @Override
            public void onResult(GLResult result) {
                String defaultMK = decode(0, 1, -30871);
                if (result != null && result.isSuccess()) {
                    ToastUtil.showToast(ParentSmsVerifyActivity.this, decode(1, 7, -17231));
                    IDSDKLogUtils.logIdentifyGuardianGetCode(decode(7, 8, -17133), defaultMK, defaultMK);
                } else {
                    if (result != null) {
                        String missing = decode(8, 11, -30850);
                        IDSDKLogUtils.logIdentifyGuardianGetCode(defaultMK, result.getResult() == null ? missing : ("" + result.getResult().getCode()), result.getResult() == null ? missing : result.getResult().getMessage());
                    }
                    if (result == null || result.getResult() == null || TextUtils.isEmpty(result.getResult().getMessage())) {
                        // Same branching as verifySmsCode, except that the fallback is the
                        // server_busy resource.
                        ToastUtil.showToast(ParentSmsVerifyActivity.this, R.string.server_busy);
                    } else {
                        if (result.getResult().getCode() == 804) {
                            showForbiddenDialog();
                        } else {
                            ToastUtil.showToast(ParentSmsVerifyActivity.this, result.getResult().getMessage());
                        }
                    }
                }
            }

            private String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });
        // The countdown starts as soon as the request is queued, without waiting for its result.
        // mark records the start time, and start(60500) sets the duration and schedules the first
        // tick 250 ms later, where about 60250 ms remain, shown as 60.
        timestamp.mark();
        timestamp.start(60500);
    }

    /**
     * Called from Timestamp.run on every tick and shows whole seconds left; for example, 12400 ms
     * left shows 12.
     */
    public void updateSmsCode() {
        tvCode.setText("" + timestamp.getLeftInt());
        if (!timestamp.isTiming()) {
            // Once run has reset the timer, ts is 0 and the number set above is meaningless, so
            // the label is replaced here and the button re-enabled.
            tvCode.setText(decode(38, 42, 12918));
            tvCode.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // response is inherited; every result is passed to it, whatever the request code.
        response(resultCode, data);
    }

    @Override
    public void setSystemBarColor() {
        // Primary dark is used when light status bar mode can be set, and transparent otherwise.
        if (QMUIStatusBarHelper.setStatusBarLightMode(this)) {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_colorPrimaryDark));
        } else {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_transparent));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops run from calling updateSmsCode after the views are gone.
        timestamp.destory();
        timestamp = null;
    }

    /**
     * Phone input must be non-null, at least 11 characters and match the pattern. On failure only
     * tvError's text is set; the focus listener decides whether llError is shown.
     */
    public boolean checkPhoneNumber() {
        Editable phone = etPhone.getText();
        boolean checkResult = false;
        if (phone != null) {
            String phoneNum = etPhone.getText().toString();
            checkResult = phoneNum != null && phoneNum.length() >= 11 && isPhoneNumberValid(phoneNum);
        }
        if (!checkResult) {
            tvError.setText(decode(19, 29, -24955));
        }
        return checkResult;
    }

    /**
     * Null or empty input returns false; otherwise String.matches needs the whole string to match
     * the decoded pattern.
     */
    public static boolean isPhoneNumberValid(String phoneNumberStr) {
        if (TextUtils.isEmpty(phoneNumberStr)) {
            return false;
        } else {
            return phoneNumberStr.matches(decode(0, 19, -31185));
        }
    }

    @Override
    public String getPageKey() {
        // Page key comes from slice 29–32 of the shared table.
        return decode(29, 32, -12335);
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cs);
    }

    /**
     * Countdown driven by a main-looper Handler. mark must run before start, because run measures
     * elapsed time from ts; after that, run reposts itself every 250 ms until the elapsed time
     * exceeds duration.
     */
    private class Timestamp implements Runnable {
        private boolean isTiming;
        private long ts;
        private long duration;
        private Handler handler;

        void mark() {
            ts = System.currentTimeMillis();
            isTiming = true;
        }

        void start(long timeout) {
            duration = timeout;
            tick();
        }

        void tick() {
            // The handler is created lazily on first tick and dropped by destory, so a later tick
            // would create a new one.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Removing before posting keeps at most one pending tick, so calling start again does
            // not stack callbacks.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 250);
        }

        /**
         * Only ts and isTiming are cleared; duration stays, so a later mark and start reuse the
         * same flow.
         */
        void reset() {
            ts = 0;
            isTiming = false;
        }

        void destory() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            handler = null;
        }

        boolean isTiming() {
            return isTiming;
        }

        @Override
        public void run() {
            // A zero duration means start was never called; run then neither reschedules nor
            // updates the label.
            if (duration == 0) {
                return;
            }
            long now = System.currentTimeMillis();
            // The comparison is strict. With 60500 ms and 250 ms ticks, the tick at about 60500 ms
            // continues and the next one, at about 60750 ms, resets; real delays drift slightly.
            if (now - ts > duration) {
                reset();
            } else {
                tick();
            }
            updateSmsCode();
        }

        /**
         * Negative once the window has passed; getLeftInt truncates toward zero, so both 999 ms
         * and -500 ms give 0.
         */
        long getLeft() {
            long current = System.currentTimeMillis();
            long end = ts + duration;
            long left = end - current;
            return left;
        }

        int getLeftInt() {
            return (int) (getLeft() / 1000);
        }
    }
}
