/*
 * Receives a finished permission result and either returns it to the outer module through
 * sendResult with SUCCESS or, when any grant value is below -1, asks the fragment to open the
 * settings flow for the handler instead.
 */
package com.netease.ntunisdk.modules.permission;

import com.netease.ntunisdk.modules.base.utils.LogModule;
import com.netease.ntunisdk.modules.permission.common.PermissionCode;
import com.netease.ntunisdk.modules.permission.core.PermissionHandler;
import com.netease.ntunisdk.modules.permission.core.PermissionListener;
import com.netease.ntunisdk.modules.permission.ui.PermissionFragment;

import org.json.JSONObject;

class SettingsFallbackListener implements PermissionListener {

    /**
     * Log strings stored XOR-encoded and decoded by decodeString.
     */
    private static short[] encodedChars = {
            23509, 23488, 23511, 23496, 23500, 23510, 23510, 23500, 23498, 23499, 23429, 23498, 23499, 23541, 23488, 23511,
            23496, 23500, 23510, 23510, 23500, 23498, 23499, 23543, 23488, 23510, 23504, 23497, 23505, 23429, 23494, 23492,
            23497, 23497, 23495, 23492, 23494, 23502, 23455, 23553, 23604, 23587, 23612, 23608, 23586, 23586, 23608, 23614,
            23615, 23580, 23614, 23605, 23588, 23613, 23604
    };
    final PermissionModule outer;
    final JSONObject obj ;
    /**
     * successFn and failureFn are passed through unchanged to sendResult.
     */
    final String successFn;
    final String failureFn;

    SettingsFallbackListener(PermissionModule permissionModule, JSONObject obj, String successFn, String failureFn) {
        this.outer = permissionModule;
        this.obj = obj;
        this.successFn = successFn;
        this.failureFn = failureFn;
    }

    public void onPermissionResult(String result, int[] grantResults, PermissionHandler handler, PermissionFragment fragment) {
        LogModule.d(decodeString(39, 55, 23633), decodeString(0, 39, 23461) + this.obj);
        boolean isShowGotoSetting = false;
        // Any value below -1, such as -2, stops the scan and selects the settings flow; an empty
        // grant array has no such value.
        for (int grantResult : grantResults) {
            if (grantResult < -1) {
                isShowGotoSetting = true;
                break;
            }
        }
        if (!isShowGotoSetting) {
            this.outer.sendResult(this.successFn, this.failureFn, PermissionCode.SUCCESS, this.obj, grantResults);
        } else {
            fragment.goToSetting(handler);
        }
    }

    /**
     * Same XOR scheme as the outer class: each short in [startIndex, endIndex) XOR key becomes one
     * char.
     */
    private static String decodeString(int startIndex, int endIndex, int key) {
        char[] decodedChars = new char[(endIndex - startIndex)];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            decodedChars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(decodedChars);
    }
}
