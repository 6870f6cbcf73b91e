/*
 * Answer of TimeManager.verify: whether the server accepted the auth record, the action it asks
 * for, the channel value that picks the dialog, and its reason text.
 */
package com.netease.mpay.aas.origin;

public interface VerifyCallback {
    void onResult(boolean ok, int action, int channel, String reason);
}
