/*
 * Takes an ID-card photo for a caller: take opens the picker (ImagePickerActivity), whose camera
 * shoots the given side of the card, and keeps the caller's PPResult; the picker hands the photo's
 * path back through result when it closes (null when the user left without one).
 */
package com.netease.epay.brick.picpick;

import android.content.Context;

public class PPHelper {

    /** Gets the path of the photo, or null. */
    public interface PPResult {
        void get(String path);
    }

    private static PPResult pending;
    /** The request code the picker is started with, when the caller is an activity. */
    static final int REQUEST_TAKE = 7001;

    /** avatarSide: the side with the photo (else the side with the emblem). */
    public static void take(Context context, boolean avatarSide, PPResult result) {
        pending = result;
        ImagePickerActivity.start(context, avatarSide, REQUEST_TAKE);
    }

    public static void result(String path) {
        PPResult result = pending;
        pending = null;
        if (result != null) {
            result.get(path);
        }
    }
}
