/*
 * Hosts risk verification: it shows a transparent layout, then hands itself to the RiskController
 * registered with ControllerRouter, or closes at once when none is registered.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

/**
 * 风控验证的宿主页面
 */

public class RiskActivity extends SdkActivity {
    private static final short[] ENCODED_STRINGS = {-12307, -12298, -12308, -12300};

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // The lookup key is rebuilt by XOR-ing the four shorts with one key, so a controller must
        // already be registered under it or the activity finishes right away.
        RiskController controller = (RiskController) ControllerRouter.getController(decodeString(0, 4, -12385));
        if (controller != null) {
            controller.attachActivity(this);
        } else {
            finish();
        }
    }

    // 解码混淆的字符串常量
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }
}
