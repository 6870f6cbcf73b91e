/*
 * The game's callback for the age check of real-name verification: an error code and message
 * when the check could not run.
 */
package com.netease.mpay;

public interface RealnameDetectAgeCallback {
    void onError(int code, String message);
}
