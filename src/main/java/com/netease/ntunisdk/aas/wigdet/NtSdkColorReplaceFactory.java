/*
 * The text styles of the anti-addiction texts: one for the time-left hint (2H21) and one for the
 * dialogs (2H22).
 */
package com.netease.ntunisdk.aas.wigdet;

import android.content.Context;

public class NtSdkColorReplaceFactory {

    public static NtSdkTagParser.TagStyle replace2H21(Context context) {
        return new NtSdkTagParser.TagStyle() {
        };
    }

    public static NtSdkTagParser.TagStyle replace2H22(Context context) {
        return new NtSdkTagParser.TagStyle() {
        };
    }
}
