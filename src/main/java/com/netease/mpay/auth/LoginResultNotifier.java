/*
 * Reports a finished login to listeners as a broadcast under a fixed action. Success becomes code
 * 0 with an empty message; failure becomes code 1 with the localized login-failed text.
 * AuthResultSender.deliver then sends it and finishes the activity.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.R;

public class LoginResultNotifier {
    private static short[] $ = {8435, 8447, 8445, 8382, 8446, 8437, 8420, 8437, 8433, 8419, 8437, 8382, 8445, 8416, 8433, 8425, 8382, 8433, 8421, 8420, 8440, 8382, 8404, 8433, 8387, 8440, 8437, 8446, 8401, 8421, 8420, 8440, 8402, 8418, 8447, 8433, 8436, 8403, 8433, 8419, 8420};

    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (LoginResultNotifier.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private Activity activity;

    public LoginResultNotifier(Activity activity) {
        this.activity = activity;
    }

    public void notifyLoginResult(boolean succeeded) {
        String action = $(0, 41, 8336);

        // The activity is also what deliver broadcasts from and finishes.
        AuthResultSender sender = succeeded ? new AuthResultSender(0, "") : new AuthResultSender(1, activity.getString(R.string.netease_mpay__login_failed));
        sender.deliver(activity, action);
    }
}
