/*
 * Activity that receives share-callback intents, passes them to the API object from GLAPIFactory,
 * and acts as the event handler that reports the share result to the SDK. onCreate handles the
 * launching intent and finishes at once, so the activity shows no screen. onNewIntent handles
 * later intents delivered to a live instance. onResp treats errorCode 0 as success and any other
 * value as failure.
 */
package com.netease.tiyan.party.glapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.godlikeshare.BaseReq;
import com.netease.godlikeshare.BaseResp;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.IGLAPIEventHandler;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

public class GLEntryActivity extends Activity implements
        IGLAPIEventHandler {

    /**
     * Slice [0,5) is the property key read in handleCallbak, and the slices from 5 to 79 are log
     * tags and message texts.
     */
    private static short[] encodedStrings = {-3675, -3660, -3660, -3667, -3680, 28707, 28696, 28703, 28709, 28690, 28701, 28758
            , 28689, 28698, 28677, 28690, 28701, 30626, 30649, 30640, 30627, 30644, 30705
            , 30654, 30655, 30595, 30644, 30624, -13693, -13640, -13633, -13691, -13646, -13635
            , -13578, -13647, -13638, -13659, -13646, -13635, -10622, -10599, -10608, -10621
            , -10604, -10543, -10594, -10593, -10589, -10604, -10622, -10623, -10531, -10543
            , -10604, -10621, -10621, -10594, -10621, -10574, -10594, -10603, -10604, -10548
            , -10481, -10493, -10426, -10415, -10415, -10420, -10415, -10386, -10426, -10416
            , -10416, -10430, -10428, -10426, -10466
    };

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged; nothing is sent back.
        UniSdkUtils.d(decodeString(5, 17, 28790), decodeString(17, 28, 30673));
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs the error code and message before reporting, so both appear in the log even when
        // the share failed.
        UniSdkUtils.d(decodeString(28, 40, -13610),
                decodeString(40, 64, -10511) + resp.errorCode + decodeString(64, 79, -10461)
                        + resp.errorMessage);

        // The cast requires the instance from SdkMgr.getInst() to be an SdkBase; otherwise a
        // ClassCastException is thrown.
        SdkBase sdk = (SdkBase) SdkMgr.getInst();
        if (resp.errorCode == 0) {
            sdk.shareFinished(true);
        } else {
            sdk.shareFinished(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is handed over before finish() is called, and finish only schedules the
        // activity's end, so onCreate still returns normally.
        handleCallbak(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed explicitly because getIntent() keeps returning the launching
        // intent unless setIntent is called.
        handleCallbak(intent);
    }


    /**
     * 处理回调消息. 无界面的进程，后台结束即可
     */
    private void handleCallbak(Intent intent) {
        // The app id is read from an SDK property on every call, and a new API object is created
        // for each handled intent, with this activity as both context and event handler.
        String appId = SdkMgr.getInst().getPropStr(decodeString(0, 5, -3612));
        GLAPIFactory.createGLAPI(appId, this).handleIntent(intent, this);
    }
    private static String decodeString(int index, int end, int decodeKey) {
        char[] tmpChar = new char[end-index];
        for (int i=index; i<end; i++) {
            tmpChar[i - index] = (char) (encodedStrings[i] ^ decodeKey);
        }
        return new String(tmpChar);
    }
}
