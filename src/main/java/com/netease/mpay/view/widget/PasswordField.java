/*
 * The password input of the account login form. ResetListener is what the form hands on with a
 * login so that the caller can clear the password's length check once a login attempt failed.
 */
package com.netease.mpay.view.widget;

public class PasswordField {
    public interface ResetListener {
        void reset();
    }
}
