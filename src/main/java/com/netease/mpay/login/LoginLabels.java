/*
 * The login tabs of the account login page that a flow can switch to: the SMS code login and
 * the one-tap (carrier) login.
 */
package com.netease.mpay.login;

public class LoginLabels {
    public enum LabelType {
        SMS,
        ONE_PASS
    }
}
