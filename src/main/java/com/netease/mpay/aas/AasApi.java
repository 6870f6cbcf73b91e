/*
 * The anti-addiction operations AASProxy forwards: real-name checks, role enter and quit, play-time
 * status, the countdown and its dialogs. AasBridge runs them on the UniSDK anti-addiction module,
 * AntiAddictionBridge on mpay's own copy in aas/origin.
 */
package com.netease.mpay.aas;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.aas.origin.wigdet.NtSdkTagParser;

public interface AasApi {
    void checkRealnameStatus(String token, String mobile, String authCode);

    void checkRealnameWithSn(String token, int state, String serviceCode, String serviceName, int roleId,
                             String roleName, String externData);

    void disableAutoTimeoutAlert(boolean disable);

    void init(Activity activity, String aasAppKey, String aasId, MpayConfig mpayConfig);

    /**
     * The play time left, as the module reports it.
     */
    String getAasLeftTime();

    void enterRole(String roleId, int level, String roleName, String channelName, int power, String serverCode,
                   String serverName);

    void quitRole(int level);

    void setAasStatus(int category, int type, boolean openAASIfNull, String statusCode, String userId,
                      boolean isAdult);

    void setLoginChannel(String loginChannel);

    /**
     * Shows content on the text view with the module's tags turned into spans.
     */
    void applyNtSdkTag(Activity activity, TextView tv, String content);

    void setUnRealNameText(String title, String content);

    boolean showAasDialog(String prompt, String clickActionData, NtSdkTagParser.OnSpanClickListener listener,
                          String ptext, DialogInterface.OnClickListener pListener, String ntext,
                          DialogInterface.OnClickListener nListener);

    void showNoTimeLeftDialog();

    void syncRoleStatusOnBind(String token, boolean isAdult, int state, String serviceCode, String serviceName,
                              boolean checkedAAS, int restSeconds);

    void updateClientLoginSn(String loginSn);

    void updateCountdownPosition(int widthPixels, int dpi, int xOffset, int yOffset);

    void updateMainHost(String mainHost);

    void updateRealnameStatus(String accountToken, String mobile, String tipsContent, boolean realNameTipShown,
                              boolean isRealNameCert, boolean isRealNameIdentified, boolean isAdult,
                              int registerDuration, int lastLiveDuration);
}
