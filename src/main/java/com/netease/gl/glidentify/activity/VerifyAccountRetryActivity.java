/*
 * Shows a retry screen after an account verification attempt fails. It displays a tip, an optional
 * remaining-attempts line and one or two buttons whose roles depend on the verification code
 * passed in. Callers launch it through the startForResult overloads, which all funnel into the
 * eight-argument version and fill missing values with empty strings or INT_UN_INITIALIZED.
 * onCreate runs parseExtra before initView, because initView and the click handlers read the
 * fields parseExtra fills. The code checks (921, 922, 923, -999, below -1000) drive the button
 * layout, the click targets, the logged status and the result code set in onBackPressed.
 */
package com.netease.gl.glidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;
import java.util.Map;

public class VerifyAccountRetryActivity extends LogActivity {

    /** 编码后的字符串数据 */
    private static short[] STRING_DATA = {-18761, -24244, -18380, -17247, -5599, -5572, -5599, -5575, -5584, -3677, -3650, -3673,
            -3676, -1073, -1060, -1077, -1072, -1057, -1088, -1030, -1066, -1059, -1060, -3410, -3399, -3407, -3395,
            -3403, -3406, -3425, -3405, -3415, -3406, -3416, -1284, -1282, -1303, -1292, -1294, -1293, -1314, -1294,
            -1293, -1303, -1288, -1293, -1303, -1693, -1695, -1674, -1685, -1683, -1684, -1705, -1680, -1682, -7832,
            -7830, -7840, -26593, -26600, -26611, -26600, -26599, -26593, 10758, 10765, 10814, 10760, 10757, 10756,
            10767, 10773, 10760, 10759, 10776, 10814, 10752, 10754, 10773, 10760, 10766, 10767, 10814, 10772, 10771,
            10765, 14182, 14189, 14174, 14184, 14181, 14180, 14191, 14197, 14184, 14183, 14200, 14174, 14195, 14180,
            14194, 14196, 14189, 14197, 14174, 14180, 14201, 14197, 8333, 8322, 8328, 8350, 8323, 8325, 8328, 8386,
            8325, 8322, 8344, 8329, 8322, 8344, 8386, 8333, 8335, 8344, 8325, 8323, 8322, 8386, 8378, 8357, 8361, 8379,
            9218, 9221, 9243, 30366, 19732, 19721, 19732, 19724, 19717, 18317, 18320, 18313, 18314, 21087, 21064, 21056,
            21068, 21060, 21059, 21102, 21058, 21080, 21059, 21081, 18411, 18424, 18415, 18420, 18427, 18404, 18398,
            18418, 18425, 18424, 19474, 19472, 19463, 19482, 19484, 19485, 19504, 19484, 19485, 19463, 19478, 19485,
            19463, 22446, 22444, 22459, 22438, 22432, 22433, 22426, 22461, 22435, 23716, 23718, 23729, 23724, 23722,
            23723, 23686, 23722, 23723, 23729, 23712, 23723, 23729, -8383, -8381, -8364, -8375, -8369, -8370, -8331,
            -8366, -8372, -3067, -3054, -3046, -3050, -3042, -3047, -3020, -3048, -3070, -3047, -3069, 19673, 19652,
            19677, 19678, 14916, 14937, 14916, 14940, 14933, -6369, -6388, -6373, -6400, -6385, -6384, -6358, -6394,
            -6387, -6388};

    /** 参数 标题 */
    public static String TITLE = decode(228, 233, 14896);
    public static String TIPS = decode(224, 228, 19629);
    /** 参数 验证账号剩余次数 0次则是一直验证不通过 */
    public static String REMAIN_COUNT = decode(213, 224, -2953);
    /**
     * Integer.MIN_VALUE marks a value that was not supplied, for both the remaining count and the
     * verification code; being negative, it also fails the mRemainCount > 0 test that initView
     * applies for code 921.
     */
    public static final int INT_UN_INITIALIZED = -2147483648;
    public static final int COUNT_EMPTY = 0;
    /** 按钮内容 */
    public static String ACTION_CONTENT = decode(191, 204, 23749);
    /** 按钮链接 */
    public static String ACTION_URL = decode(204, 213, -8416);
    /** 记录当前错误的错误码*/
    public static String VERIFY_CODE = decode(233, 243, -6295);
    private String mTitle;
    private String mTip;
    /**  验证账号剩余次数 0次则是一直验证不通过 */
    private int mRemainCount;
    /**  验证码 */
    private int mVerifyCode;
    private String mActionContent;
    private String mActionUrl;

    /**
     * Tip-only launch: no title, no remaining-count line (INT_UN_INITIALIZED), and empty action
     * text and link, which parseExtra later replaces with defaults.
     */
    public static void startForResult(Activity activity, String tip, int requestCode) {
        startForResult(activity, "", tip, INT_UN_INITIALIZED, "", "", requestCode);
    }

    public static void startForResult(Activity activity, String tip, int remainCount,
                                      String actionContent, String actionUrl, int requestCode) {
        startForResult(activity, "", tip, remainCount, actionContent, actionUrl, requestCode);
    }

    public static void startForResult(Activity activity, String title, String tip, int remainCount,
                                      String actionContent, String actionUrl, int requestCode) {
        startForResult(activity, title, tip, remainCount,
                INT_UN_INITIALIZED, actionContent, actionUrl, requestCode);
    }

    public static void startForResult(Activity activity, String tip, int remainCount, int verifyCode,
                                      String actionContent, String actionUrl, int requestCode) {
        startForResult(activity, "", tip, remainCount,
                verifyCode, actionContent, actionUrl, requestCode);
    }

    /**
     * Writes all six values as extras under decoded keys and starts the screen for a result, so
     * the caller receives the code chosen in onBackPressed.
     */
    public static void startForResult(Activity activity, String title, String tip, int remainCount,
                                      int verifyCode, String actionContent, String actionUrl, int requestCode) {
        Intent intent = new Intent(activity, VerifyAccountRetryActivity.class);
        intent.putExtra(decode(4, 9, -5547), title);
        intent.putExtra(decode(9, 13, -3625), tip);
        intent.putExtra(decode(13, 23, -1095), remainCount);
        intent.putExtra(decode(23, 34, -3364), verifyCode);
        intent.putExtra(decode(34, 47, -1379), actionContent);
        intent.putExtra(decode(47, 56, -1790), actionUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    protected TextView mFirstTv;
    protected TextView mSecondTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_verify_account_retry);
        parseExtra();
        initView();
    }

    /**
     * Missing int extras fall back to INT_UN_INITIALIZED; with a null intent every field keeps its
     * Java default (null strings, zero ints), so code 0 takes the default branches and the
     * remaining-count line shows a count of 0.
     */
    public void parseExtra(){
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mTitle = getIntent().getStringExtra(decode(139, 144, 19808));
        mTip = getIntent().getStringExtra(decode(144, 148, 18425));
        mRemainCount = intent.getIntExtra(decode(148, 159, 21037), INT_UN_INITIALIZED);
        mVerifyCode = intent.getIntExtra(decode(159, 169, 18333), INT_UN_INITIALIZED);
        mActionContent = intent.getStringExtra(decode(169, 182, 19571));
        mActionUrl = intent.getStringExtra(decode(182, 191, 22479));
        // Empty action text is chosen by code: 921, 922, 923 and anything below -1000 get the
        // customer-service label, while all others, including -999 and an unset code, get the
        // appeal label.
        if (TextUtils.isEmpty(mActionContent)) {
            if (isInconsistent() || isSuspicion() || isUserRiskBehavior() || isClientErrorPre()) {
                mActionContent = getString(R.string.go_to_customer_service);
            } else {
                mActionContent = getString(R.string.go_to_verify_appeal);
            }
        }
        // An empty link falls back to the appeal URL from HttpConstant, which goAction then tries
        // to open.
        if (TextUtils.isEmpty(mActionUrl)) {
            mActionUrl = HttpConstant.getAppealUrl();
        }
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFirstTv = findViewById(R.id.tv_first);
        mFirstTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFirst();
            }
        });
        mSecondTv = findViewById(R.id.tv_second);
        mSecondTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSecond();
            }
        });
        if (!TextUtils.isEmpty(mTitle)) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mTip)) {
            TextView tipTv = findViewById(R.id.tv_tips);
            tipTv.setText(mTip);
        }
        // The line is hidden when no count was supplied; otherwise the count plus a decoded suffix
        // is formatted into remain_count_tip and only that substring is colored. Example: with
        // count 2, times is "2" plus the suffix, indexOf finds its offset in the formatted text,
        // and the span covers times.length() characters from there.
        TextView remainTipTv = findViewById(R.id.tv_remain_count_tip);
        if (mRemainCount == INT_UN_INITIALIZED) {
            remainTipTv.setVisibility(View.GONE);
        } else {
            remainTipTv.setVisibility(View.VISIBLE);
            String times = mRemainCount + decode(138, 139, 7615);
            String stringRemainCountTip = getString(R.string.remain_count_tip, times);
            int start = stringRemainCountTip.indexOf(times);
            SpannableString spannableString = new SpannableString(stringRemainCountTip);
            spannableString.setSpan(new ForegroundColorSpan(getResources()
                            .getColor(R.color.gl_identify_textColorEmphasize)),
                    start, start + times.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remainTipTv.setText(spannableString);
        }

        // There are three layouts. Code 921 shows the second button only while attempts remain.
        // Codes 922, 923, -999 and below -1000 show a single button carrying the action text.
        // Every other code shows both buttons, with the white-styled second one. Example: code 921
        // with count 0 gives a single action button, whose click reaches goAction through
        // onClickFirst.
        if (isInconsistent()) {
            setBtnView(mRemainCount > 0,
                    R.color.white, R.drawable.sh_gl_identify_common_btn,
                    mActionContent,
                    getResources().getString(R.string.go_back_input_id));
        } else if (isSuspicion() || isUserRiskBehavior() || isClientDefaultRealNameNotMatch() || isClientErrorPre()) {
            setBtnView(false, 0, 0, mActionContent, "");
        } else {
            setBtnView(true, R.color.gl_identify_666666, R.drawable.sh_gl_identify_white_btn,
                    mActionContent,
                    getResources().getString(R.string.go_back_input_id));
        }

    }

    /**
     * The first button always gets the primary style. When the second button is shown, the labels
     * are swapped: the second gets firstTxt (the action) and the first gets secondTxt. Otherwise
     * the first button carries firstTxt alone. INVISIBLE rather than GONE keeps the hidden
     * button's space. A resource lookup that throws is printed instead of crashing onCreate.
     */
    private void setBtnView(boolean isShowSecond, int secondTxtColor, int secondBg, String firstTxt, String secondTxt) {
        try {
            mFirstTv.setVisibility(View.VISIBLE);
            mFirstTv.setTextColor(getResources().getColor(R.color.white));
            mFirstTv.setBackground(getResources().getDrawable(R.drawable.sh_gl_identify_common_btn));
            if (isShowSecond) {
                mSecondTv.setVisibility(View.VISIBLE);
                mSecondTv.setTextColor(getResources().getColor(secondTxtColor));
                mSecondTv.setBackground(getResources().getDrawable(secondBg));
                mSecondTv.setText(firstTxt);
                mFirstTv.setText(secondTxt);
            } else {
                mSecondTv.setVisibility(View.INVISIBLE);
                mFirstTv.setText(firstTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the layout chosen in initView. Whenever the first button carries the action text
     * (921 with no attempts left, 922, 923, -999, below -1000), it runs goAction. Otherwise it is
     * the go-back button and logs before onBackPressed. Example: code 921 with count 3 goes back,
     * while an unset count counts as no attempts left.
     */
    protected void onClickFirst() {
        if ((isInconsistent() && mRemainCount <= 0) || isSuspicion() || isUserRiskBehavior() || isClientDefaultRealNameNotMatch() || isClientErrorPre()) {
            goAction();
        } else {
            IDSDKLogUtils.logBackImport(getStatusData());
            onBackPressed();
        }
    }

    protected void onClickSecond() {
        goAction();
    }

    /**
     * 打开按钮链接对应的页面，无法打开时进入申诉网页
     */
    public void goAction() {
        IDSDKLogUtils.logAppealGuide(getStatusData());
        Intent intent = new Intent();
        Map<String, Object> map = new HashMap<>();
        map.put(decode(65, 87, 10849), mActionUrl);
        String mailJsonStr = JsonOrgUtils.map2JsonString(map);
        intent.putExtra(decode(87, 109, 14081), mailJsonStr);
        try {
            // Tries to open mActionUrl with an implicit intent built from a decoded action. If
            // startActivity throws, for example because no activity handles it, the in-app
            // WebActivity opens the appeal URL from HttpConstant instead of mActionUrl.
            Intent viewIntent = new Intent(decode(109, 135, 8428));
            viewIntent.setData(Uri.parse(mActionUrl));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent webIntent = new Intent(this, WebActivity.class);
            String url = HttpConstant.getAppealUrl();
            webIntent.putExtra(decode(135, 138, 9335), url);
            startActivity(webIntent);
        }
    }

    /**
     * Only this code makes mRemainCount matter for the button layout, the first-button target and
     * the result code.
     */
    private boolean isInconsistent() {
        return mVerifyCode == 921;
    }

    private boolean isSuspicion() {
        return mVerifyCode == 922;
    }

    private boolean isUserRiskBehavior() {
        return mVerifyCode == 923;
    }

    /**
     *  游戏默认实名与本地实名不一致
     */
    private boolean isClientDefaultRealNameNotMatch() {
        return mVerifyCode == -999;
    }

    /**
     *  游戏端错误码
     */
    private boolean isClientErrorPre() {
        // Strictly below -1000, so -1000 itself is excluded; onBackPressed recovers an inner code
        // from these values.
        return mVerifyCode < -1000;
    }

    @Override
    public void onBackPressed() {
        // Client codes are offset, so -1000 - code recovers the inner code: -1921 gives 921 and
        // result 11, -1922 gives 12, -1500 gives 500 and result 14. Otherwise 922 gives 12, 921
        // gives 11 only when the count is exactly 0, and 923 gives 13. Any other case, including
        // 921 with attempts left or unset, sets no result code.
        if(isClientErrorPre()) {
            int resultCode = getIdentifyResultCode(-1000 - mVerifyCode);
            setResult(resultCode);
        } else if (isSuspicion()) {
            setResult(IdentifyResult.VERIFY_FAIL_SUSPICION);
        } else if (isInconsistent() && mRemainCount == 0) {
            setResult(IdentifyResult.VERIFY_FAIL_INCONSISTENT);
        } else if (isUserRiskBehavior()) {
            setResult(IdentifyResult.VERIFY_FAIL_USER_RISK_BEHAVIOR);
        }
        super.onBackPressed();
    }

    @Override
    public String getPageKey() {
        return decode(56, 59, -7847);
    }

    @Override
    public Map<String, Object> getPageParams() {
        // Writes the status entry into the inherited pageParams map before delegating to the base
        // class.
        Map<String, Object> map = pageParams;
        map.put(decode(59, 65, -26516), getStatusData());
        return super.getPageParams();
    }

    /**
     * Returns one decoded single-character status for each of 921, 922 and 923, and one shared
     * value for every other code, including -999 and client codes; page params and click logging
     * use it.
     */
    private String getStatusData() {
        if (isInconsistent()) {
            return decode(0, 1, -18813);
        }
        if (isSuspicion()) {
            return decode(1, 2, -24199);
        }
        if (isUserRiskBehavior()) {
            return decode(2, 3, -18430);
        }
        return decode(3, 4, -17262);
    }

    /** 按区间和密钥对编码数据做异或解码 */
    private static String decode(int start, int end, int key) {
        // Each short is XORed with key and narrowed to char, keeping the low 16 bits. The result
        // length is end - start, so decode(4, 9, k) yields five characters from STRING_DATA[4]
        // through STRING_DATA[8]. start must not exceed end, and end must stay within the array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Maps an inner client code to the same result codes onBackPressed uses directly: 921 to 11,
     * 922 to 12, 923 to 13, and anything else to 14.
     */
    public int getIdentifyResultCode(int clientErrcode) {
        switch (clientErrcode) {
            case 921:
                return IdentifyResult.VERIFY_FAIL_INCONSISTENT;

            case 922:
                return IdentifyResult.VERIFY_FAIL_SUSPICION;

            case 923:
                return IdentifyResult.VERIFY_FAIL_USER_RISK_BEHAVIOR;

            default:
                return IdentifyResult.VERIFY_FAIL_SERVER_UNDEFINE_CODE;
        }
    }
}
