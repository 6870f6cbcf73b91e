/*
 * Names of the extras that the screens' launch arguments and results travel under. Each key's
 * extra name is its constant name in lower case, behind a common prefix so that it cannot clash
 * with the host app's own extras.
 */
package com.netease.mpay.intent;

import java.util.Locale;

public enum IntentKeys {
    ACCOUNT,
    ACCOUNT_NAME,
    ACCOUNT_TYPE,
    ACTION,
    ACTION_CALLBACK,
    ACTION_ENTRY,
    ACTION_NAME,
    AUTH_CALLBACK,
    AUTO_GRANT,
    AUTO_LOGIN,
    BODY,
    CHANNEL_ORDER_ID,
    CONFIG,
    CREDENTIALS_CALLBACK,
    DEPOSIT,
    DIRECT_PAY,
    END_TIME,
    EXTRA,
    FIRST_PARAM,
    GAME_ID,
    KEY,
    MOBILE,
    MOBILE_BIND_CALLBACK,
    ONE_PASS,
    ORDER_ID,
    ORDER_LISTENER,
    PAYMENT_CALLBACK,
    PAYMENT_RESULT,
    PAY_CHANNEL,
    PAY_TYPE,
    PERMISSIONS,
    PERMISSION_CALLBACK,
    PRODUCT_ID,
    QR_SCANNER_CALLBACK,
    QR_SCANNER_OPTIONS,
    QR_TEXT,
    QR_URL,
    REALNAME_CALLBACK,
    REALNAME_ENFORCED,
    REALNAME_TOKEN,
    RELAUNCH,
    RESULT_CALLBACK,
    RESULT_CODE,
    RESULT_MESSAGE,
    RESULT_TYPE,
    RETRYABLE,
    RETRY_COUNT,
    ROUTE_PACKAGE_NAME,
    ROUTE_TYPE,
    ROUTE_URL,
    ROUTE_VALUE,
    SECOND_PARAM,
    SESSION_ID,
    SESSION_KEY,
    SIGN_METHOD,
    SIGN_METHODS,
    SIGN_PAY_CHANNEL_CALLBACK,
    START_TIME,
    SUBJECT,
    TICKET,
    TOKEN,
    UC_ENTRY_CALLBACK,
    UC_LOGIN_REQUIRED,
    UC_LOGOUT_REQUIRED,
    UC_SESSION_ID,
    USER_ID,
    USER_TICKET_CALLBACK;

    private static final String PREFIX = "netease_mpay__";

    public String getKey() {
        return PREFIX + name().toLowerCase(Locale.US);
    }
}
