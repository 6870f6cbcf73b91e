/*
 * Value of the pre-code request's client header: the SDK version and the device model.
 */
package cn.com.chinatelecom.account.api;

import android.os.Build;

public class Helper {
    public static String dnprecohdjs() {
        return ClientUtils.getSdkVersion() + ";" + Build.MODEL;
    }
}
