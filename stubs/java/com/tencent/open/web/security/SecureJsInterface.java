/*
 * Stand-in for the QQ open SDK's password-field JavaScript bridge (not served): whether the
 * page's focused field is a password field, as the page's script last told it.
 */
package com.tencent.open.web.security;

public class SecureJsInterface {
    public static boolean isPWDEdit = false;

    @android.webkit.JavascriptInterface
    public void setPWDEdit(boolean pwdEdit) {
        isPWDEdit = pwdEdit;
    }
}
