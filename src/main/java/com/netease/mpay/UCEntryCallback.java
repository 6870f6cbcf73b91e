/*
 * The game's callback for the user-centre entry check: the account's real-name status (both null
 * when it is unknown), a failure code, or the screen closing.
 */
package com.netease.mpay;

public interface UCEntryCallback {
    void onRealnameStatus(Boolean verified, Integer mode);

    void onFailure(int code);

    void onClose();
}
