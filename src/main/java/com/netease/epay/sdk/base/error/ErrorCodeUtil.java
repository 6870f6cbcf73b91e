/*
 * Adds the standard error code to a message shown to the user, when the server's code has one.
 */
package com.netease.epay.sdk.base.error;

import android.text.TextUtils;

public class ErrorCodeUtil {
    /** The message with its standard code in brackets after it; as it is when there is none. */
    public static String appendStdCodeIfNeed(String code, String msg) {
        String std = MappingErrorManager.getInstance().getStdCode(code);
        if (TextUtils.isEmpty(std) || msg == null || msg.contains(std)) {
            return msg;
        }
        return msg + "(" + MappingErrorCode.STD_CODE_PREFIX + std + ")";
    }
}
