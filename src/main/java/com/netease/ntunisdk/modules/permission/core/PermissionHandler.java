/*
 * One permission request as the caller's JSON describes it: which permissions (permissionName,
 * several joined by commas), whether to explain with a dialog first (showDialog), whether to offer
 * a retry (shouldRetry) or the settings page (gotoSetting), the dialog texts, and how often it has
 * been asked. Its proxy carries out the request and hands the result to the listener.
 */
package com.netease.ntunisdk.modules.permission.core;

import android.text.TextUtils;

import com.netease.ntunisdk.modules.permission.PermissionContext;

import org.json.JSONObject;

public class PermissionHandler {
    /** Separator between several permission names in permissionName. */
    public static final String SEPARATOR = ",";

    private final String permissionName;
    private final String[] permissionArray;
    private final boolean showDialog;
    private final boolean shouldRetry;
    private final boolean gotoSetting;
    private final boolean firstTwoBtn;
    private final String firstText;
    private final String retryText;
    private final String gotoSettingReason;
    private final String positiveText;
    private final String negativeText;
    /** How often the request has been denied or retried so far. */
    private int requestTimes;
    private final PermissionRequestProxy proxy;

    public PermissionHandler(PermissionContext context, PermissionListener listener, JSONObject request) {
        permissionName = request.optString("permissionName");
        permissionArray = TextUtils.isEmpty(permissionName) ? new String[0] : permissionName.split(SEPARATOR);
        showDialog = request.optBoolean("showDialog", true);
        shouldRetry = request.optBoolean("shouldRetry", false);
        gotoSetting = request.optBoolean("gotoSetting", false);
        firstTwoBtn = request.optBoolean("firstTwoBtn", false);
        firstText = request.optString("firstText");
        retryText = request.optString("retryText");
        gotoSettingReason = request.optString("gotoSettingReason");
        positiveText = request.optString("positiveText");
        negativeText = request.optString("negativeText");
        // No context or no permission: nothing can be asked.
        proxy = context == null || context.getContext() == null || permissionArray.length == 0
                ? null : new PermissionRequestProxy(context, this, listener);
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String[] getPermissionArray() {
        return permissionArray;
    }

    public PermissionRequestProxy getPermissionRequestProxy() {
        return proxy;
    }

    public boolean getShowDialog() {
        return showDialog;
    }

    public boolean getShouldRetry() {
        return shouldRetry;
    }

    public boolean getGotoSetting() {
        return gotoSetting;
    }

    public boolean getFirstTwoBtn() {
        return firstTwoBtn;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getRetryText() {
        return retryText;
    }

    public String getGotoSettingReason() {
        return gotoSettingReason;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public int getRequestTimes() {
        return requestTimes;
    }

    public void requestTimesPlus() {
        requestTimes++;
    }
}
