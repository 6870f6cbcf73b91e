/*
 * The broadcasts a push channel's receiver sends to the app: a new device id, a pass-through
 * message, and a clicked notification. The app's receiver (com.netease.pushclient
 * .PushClientReceiver) turns them into callbacks.
 */
package com.netease.inner.pushclient;

import android.content.Intent;

import com.netease.push.utils.PushConstants;

public class PushClientReceiver {

    public static Intent createNewIDIntent() {
        return new Intent(PushConstants.ACTION_NEW_ID);
    }

    public static Intent createMessageIntent() {
        return new Intent(PushConstants.ACTION_MESSAGE);
    }

    public static Intent createChannelNotiClick() {
        return new Intent(PushConstants.ACTION_NOTIFICATION_CLICK);
    }
}
