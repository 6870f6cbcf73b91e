/*
 * Stand-in for the share SDK (com.app.share) that hands an encrypted message to the app that asked
 * for a quick pay. Here that app counts as present in a recent version, and each message handed
 * over is kept in order, so a run can read what was shared.
 */
package com.app.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtil {
    /** The messages handed over: package, target, action and payload, in that order. */
    public static final List<String[]> SHARED = Collections.synchronizedList(new ArrayList<String[]>());

    /** Whether the receiving app understands version 15 of the share protocol. */
    public static boolean isVersionAtLeast15(Activity activity) {
        return activity != null;
    }

    public static void shareEncryptedMessage(Activity activity, String packageName, String target, String action, String payload) {
        SHARED.add(new String[]{packageName, target, action, payload});
    }
}
