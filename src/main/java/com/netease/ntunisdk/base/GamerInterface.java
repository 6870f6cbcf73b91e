/*
 * What the game (and any code that holds SdkMgr.getInst()) can ask of UniSDK: start it, log in
 * and out, pay, share, run extend functions, forward the Activity's life and the game's exit, set
 * its listeners and debug mode, and read and write the shared properties and features.
 */
package com.netease.ntunisdk.base;

import android.content.Intent;

public interface GamerInterface {
    void ntInit(OnFinishInitListener listener);

    void ntLogin();

    void ntLogout();

    void ntOpenManager();

    void ntUpLoadUserInfo();

    void ntCheckOrder(OrderInfo orderInfo);

    void ntShare(ShareInfo info);

    void ntExtendFunc(String json);

    void ntExtendFunc(String json, Object... extra);

    void ntGameLoginSuccess();

    String ntGetLoginUid();

    String ntGetLoginSession();

    void setInitListener(OnFinishInitListener listener);

    void setLoginListener(OnLoginDoneListener listener);

    void setLogoutListener(OnLogoutDoneListener listener);

    void setOrderListener(OnOrderCheckListener listener);

    void setExtendFuncListener(OnExtendFuncListener listener);

    void setShareListener(OnShareListener listener);

    void handleOnPause();

    void handleOnResume();

    void handleOnStop();

    void handleOnRestart();

    void handleOnDestroy();

    void handleOnNewIntent(Intent intent);

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleOnWindowFocusChanged(boolean hasFocus);

    void setDebugMode(boolean isDebug);

    void exit();

    String getPropStr(String key);

    String getPropStr(String key, String def);

    void setPropStr(String key, String value);

    int getPropInt(String key, int def);

    void setPropInt(String key, int value);

    boolean hasFeature(String feature);

    void setFeature(String feature, boolean on);

    String getChannel();

    String getAppChannel();

    String getUdid();

    String getPlatform();

    String getSDKVersion(String channel);
}
