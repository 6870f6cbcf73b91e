/*
 * Shows the screen reached after account verification succeeds, branching on a boolean read from
 * the launching intent. In the adult case only the first button is visible, and leaving sets
 * result 2. Otherwise the tips text is replaced, the second button opens the appeal page in
 * WebActivity, and leaving sets result 6. The back icon and first button both go through
 * onBackPressed, which also logs a one-character type.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.Map;

public class VerifyAccountSuccessActivity extends LogActivity {

    /** 编码后的字符串数据 */
    private static short[] STRING_DATA = {-7394, -7396, -7402, -30271, -17033, -25391, -25386, -25405, -25386, -25385, -25391,
            -10268, -13258, 30400, 30429, 30417, 30423, 30404, 30426, 30412, 30422, 30426, 30404, 30401, 30416, 30409,
            30417, 852, 1646, 14858, -25742, 2630, 1649, -4692, -6644, 14456, 14249, 13902, 4742, 13581, 2219, 15349,
            2219, -4678, -3538, 13896, 25716, 15868, 887, 4591, -3696, 14225, 13875, 15358, 6959, 621, 15705, 7456,
            10948, -6842, -4168, 13909, 4429, -4169, -25009, -25006, -24994, -25000, -25013, -25003, -25021, -24999,
            -25003, -25013, -25010, -24993, -25018, -24994};

    public static String EXTRA_IS_ADULT = decode(64, 78, -25078);
    private boolean isAdult = false;

    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_verify_account_success);
        // Without an intent the flag stays false, so the non-adult layout and result 6 are used.
        if (getIntent() != null) {
            isAdult = getIntent().getBooleanExtra(decode(13, 27, 30341), false);
        }
        tvFirst = findViewById(R.id.tv_first);
        tvSecond = findViewById(R.id.tv_second);
        tvTips = findViewById(R.id.tv_tips);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {
            /** 编码后的字符串数据 */
            private final short[] listenerData = {-31503, -31883, -29778, -29783, -29769};

            @Override
            public void onClick(View v) {
                // Logs a one-character value chosen by the flag, then opens the appeal URL from
                // HttpConstant in WebActivity, whatever the flag.
                IDSDKLogUtils.logAppealGuide(isAdult ? decode(0, 1, -31552) : decode(1, 2, -31929));
                Intent intent = new Intent(VerifyAccountSuccessActivity.this, WebActivity.class);
                String url = HttpConstant.getAppealUrl();
                intent.putExtra(decode(2, 5, -29733), url);
                startActivity(intent);
            }

            /** 按区间和密钥对编码数据做异或解码 */
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (listenerData[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // This decode call is outside the listener, so it reads the outer STRING_DATA; INVISIBLE
        // keeps the hidden button's space in the layout.
        if(isAdult) {
            tvSecond.setVisibility(View.INVISIBLE);
        } else {
            tvTips.setText(decode(27, 64, 25726));
        }
    }

    @Override
    public void onBackPressed() {
        // Result 2 or 6 tells the caller which outcome was reached; the matching one-character
        // type is logged before the base class finishes the activity.
        setResult(isAdult ? IdentifyResult.VERIFY_SUCCESS : IdentifyResult.VERIFY_FAIL_SERVER_MINOR);
        String gotoGameType = isAdult ? decode(11, 12, -10283) : decode(12, 13, -13308);
        IDSDKLogUtils.logBackGame(gotoGameType);
        super.onBackPressed();
    }

    @Override
    public String getPageKey() {
        return decode(0, 3, -7377);
    }

    @Override
    public Map<String, Object> getPageParams() {
        // Adds a one-character status chosen by the flag to the inherited pageParams before
        // delegating to the base class.
        String statusData = isAdult ? decode(3, 4, -30224) : decode(4, 5, -17083);
        pageParams.put(decode(5, 11, -25438), statusData);
        return super.getPageParams();
    }

    /** 按区间和密钥对编码数据做异或解码 */
    private static String decode(int start, int end, int key) {
        // XORs each short in STRING_DATA from start up to end with key and narrows it to char, so
        // the string has end - start characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
