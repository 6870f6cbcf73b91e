/*
 * Takes an ID-card photo for a caller: take opens the camera screen for one side of the card and
 * keeps the caller's PPResult; the picker hands the photo's path back through result (null when the
 * user left without one).
 */
package com.netease.epay.brick.picpick;

import android.content.Context;

public class PPHelper {

    /** Gets the path of the photo, or null. */
    public interface PPResult {
        void get(String path);
    }

    private static PPResult pending;

    /** avatarSide: the side with the photo (else the side with the emblem). */
    public static void take(Context context, boolean avatarSide, PPResult result) {
        pending = result;
        IDTakePhotoActivity.start(context, avatarSide ? 1 : 2);
    }

    public static void result(String path) {
        PPResult result = pending;
        pending = null;
        if (result != null) {
            result.get(path);
        }
    }
}
