/*
 * The game's own handling of the user protocol, registered in MpayConfig: it may show the
 * protocol itself instead of the SDK's page, and is told which user has confirmed it.
 */
package com.netease.mpay;

import android.app.Activity;

public interface UserProtocolCallback {
    /**
     * Shows the protocol; true when the game showed it, so the SDK's page is not opened.
     */
    boolean showProtocol(Activity activity, boolean fromLogin);

    void saveConfirmByUid(String uid);
}
