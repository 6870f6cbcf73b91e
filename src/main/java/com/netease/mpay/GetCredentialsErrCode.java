/*
 * Why a login channel's credentials could not be had.
 */
package com.netease.mpay;

public enum GetCredentialsErrCode {
    TYPE_NOT_SUPPORT,
    NOT_INSTALLED,
    NOT_INITIALIZED,
    USER_NOT_LOGIN,
    ACCOUNT_NOT_MATCH,
    UNKNOWN_ERR
}
