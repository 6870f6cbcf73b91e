/*
 * Shows one PayResultFragment page inside a fragment host, taking a page argument and an extra
 * argument from the launching intent. A fixed fallback page is used when the page argument is
 * absent or empty. Three handler classes are registered with Hybrid under decoded type names
 * before super.onCreateSdkActivity runs, and exiting finishes only this activity.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.hybrid.pay.PayBridgeHandler;
import com.netease.epay.sdk.pay.handler.CashierResultHandler;
import com.netease.epay.sdk.pay.handler.PayWatchHandler;

public class WebActivity extends FragmentLayoutActivity {
    /**
     * Holds the character codes for the intent keys, the fallback page and the handler type names;
     * they are read back through decode's XOR slices.
     */
    private static short[] ENCODED = {-3328, -3278, -3275, -3306, -3276, -3293, -3266, -3295, -3266, -3293, -3282, -3320,
            -3265, -3230, -3321, -3272, -3292, -3293, -3326, -3291, -3269, -13091, -13073, -13080, -13109, -13079,
            -13058, -13085, -13060, -13085, -13058, -13069, -13099, -13081, -13077, -13085, -13084, -13099, -13083,
            -13064, -13074, -13073, -13064, -13117, -13074, -9867, -9879, -9879, -9875, -9874, -9945, -9934, -9934,
            -9864, -9875, -9860, -9884, -9933, -9940, -9941, -9938, -9933, -9858, -9870, -9872, -2362, -2345, -2353,
            -2332, -2349, -2363, -2365, -2342, -2366, -10491, -10487, -10485, -10492, -10481, -10488, -10493, -10494,
            -10455, -10476, -10494, -10493, -10476, -10442, -10489, -10465, -10444, -10493, -10475, -10477, -10486,
            -10478, -12863, -12848, -12856, -12813, -12856, -12813, -12848, -12833, -12838, -12816, -12863, -12863};

    /**
     * Never empty after onCreateSdkActivity because of the fallback; extraArg may stay null.
     */
    private String pageArg;
    private String extraArg;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // With no intent, both arguments stay null and the fallback page is used.
        if (getIntent() != null) {
            pageArg = getIntent().getStringExtra(decode(0, 21, -3241));
            extraArg = getIntent().getStringExtra(decode(21, 45, -13174));
        }
        if (TextUtils.isEmpty(pageArg)) {
            pageArg = decode(45, 65, -9955);
        }
        Hybrid.addHandlerType(decode(65, 74, -2378), PayWatchHandler.class);
        Hybrid.addHandlerType(decode(74, 96, -10394), CashierResultHandler.class);
        Hybrid.addHandlerType(decode(96, 108, -12879), PayBridgeHandler.class);
        // Called last, so the arguments and handler registrations already exist when the base
        // class sets itself up.
        super.onCreateSdkActivity(savedInstanceState);
    }

    @Override
    public Fragment getFirstFragment() {
        // Passes true along with both stored arguments, unchanged.
        return PayResultFragment.newInstance(true, pageArg, extraArg);
    }

    @Override
    public void interceptExit() {
        // Finishes just this activity.
        this.finish();
    }

    // 字符串解码
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
