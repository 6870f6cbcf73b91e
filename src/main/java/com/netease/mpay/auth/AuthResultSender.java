/*
 * Turns an authorization outcome into a local broadcast, parses such results back out of an
 * Intent, and issues and checks time-slotted tokens. A sender holds a result code and message. Its
 * deliver call broadcasts them under a caller-chosen action and finishes the activity. Before
 * that, it may relaunch the task recorded by recordTaskId, passing the listener given to
 * setListener. That task id and listener are static state shared by every sender, so recordTaskId
 * and setListener are meant to run before deliver, and reset clears both.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.Logger;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.ViewUtils;

import java.util.Date;

public class AuthResultSender {
    private static short[] $ = {7491, 7508, 7490, 7492, 7517, 7493, 656, 668, 669, 647, 662, 669, 647, 7187, 7171, 7198, 7184, 7189, 7186, 7184, 7170, 7173, 7223, 7192, 7199, 7192, 7170, 7193, 7249, 7243, 7249, 7228, 7211, 7229, 7227, 7202, 7226, 8842, 8838, 8839, 8861, 8844, 8839, 8861, 9966, 9976, 9971, 9977, 9917, 9967, 9976, 9964, 9960, 9976, 9966, 9961, 9917, 9972, 9971, 9917, 9961, 9980, 9966, 9974, 9917, 9912, 9977, 9905, 9917, 9967, 9976, 9982, 9976, 9972, 9963, 9976, 9917, 9967, 9976, 9966, 9960, 9969, 9961, 9917, 9972, 9971, 9917, 9961, 9980, 9966, 9974, 9917, 9912, 9977, 5552, 5536, 5565, 5555, 5558, 5553, 5555, 5537, 5542, 5524, 5563, 5564, 5563, 5537, 5562, 5618, 5555, 5552, 5565, 5536, 5542, 5630, 5618, 5555, 5553, 5542, 5563, 5540, 5563, 5542, 5547, 5618, 5563, 5537, 5618, 5556, 5563, 5564, 5563, 5537, 5562, 5559, 5558};

    /**
     * Builds a string of length i2 - i by XORing each entry of the static array, from index i up
     * to but not including i2, with i3.
     */
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (AuthResultSender.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }


    /**
     * 0 means success; the callers in this package also use 1, 2 and 3 for failure outcomes.
     */
    private int resultCode;
    private String message;

    /**
     * 0 means no task is recorded, so deliver skips the relaunch step.
     */
    private static int taskId = 0;
    private static IntentArgs listener;

    AuthResultSender(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public static String parseResult(Intent intent) throws AuthException {
        // A missing code extra defaults to 1, so an Intent without it is treated as a failure.
        int errCode = intent.getIntExtra($(0, 6, 7473), 1);
        String key = $(6, 13, 755);

        // On failure the message extra becomes the exception's error message; on success the same
        // extra is returned as the result.
        if (errCode != 0) {
            throw new AuthException(intent.getStringExtra(key));
        }
        return intent.getStringExtra(key);
    }

    public static void reset() {
        taskId = 0;
        listener = null;
    }

    public static void recordTaskId(Activity activity) {
        // A null activity stores 0, which clears any recorded task.
        taskId = null != activity ? activity.getTaskId() : 0;
    }

    public static void setListener(IntentArgs _listener) {
        listener = _listener;
    }

    void deliver(Activity activity, String action) {
        // The broadcast, relaunch and finish steps run only when ViewUtils.isActivityAlive returns
        // false; otherwise deliver only logs.
        if (!ViewUtils.isActivityAlive(activity)) {
            Logger.debug($(13, 31, 7281) + action);
            Intent intent = new Intent();
            intent.putExtra($(31, 37, 7246), resultCode);
            intent.putExtra($(37, 44, 8937), message);
            intent.setAction(action);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            int id = activity.getTaskId();
            // The launcher runs only when a task was recorded and it differs from this activity's
            // task. For example, recorded 12 and current 15 launches; recorded 12 and current 12,
            // or recorded 0, does not.
            if ( (0 != taskId && taskId != id) ) {
                Logger.debug(String.format($(44, 94, 9885),
                        new Object[]{ taskId, id } ));
                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.RETURN_TO_TASK, listener, null, null);
            }

            taskId = 0; //clear the pending recorded task
            activity.finish();
        } else {
            Logger.debug($(94, 137, 5586));
        }
    }

    public static class AuthTokenVerifier {
        private static short[] $ = {5492};
        
        private static String $(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (AuthTokenVerifier.$[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Slot length in milliseconds: 10,000,000 ms, which is 10,000 seconds, or about 2.8 hours.
         */
        private static final Long interval = 10 * 1000 * 1000L;

        private final String packageName;

        public AuthTokenVerifier(Context ctx) {
            packageName = ctx.getPackageName();
        }

        /**
         * Hex-encodes the CommonUtils digest of the package name, a fixed one-character separator
         * and the suffix, so a token depends on both the app package and the slot number.
         */
        private String sign(String suffix) {
            return CommonUtils.bytesToHex(CommonUtils.digestBytes((new StringBuilder(packageName).append($(0, 1, 5466)).append(suffix).toString().getBytes())));
        }

        public String currentToken() {
            // The slot number is the current epoch milliseconds divided by the interval. For
            // example, 25,000,000 ms gives slot 2.
            return sign(String.valueOf(new Date().getTime() / interval));
        }

        // accepts tokens signed for the current or the previous time slot
        public boolean verify(String token) {
            if (null == token) {
                return false;
            }
            // At 25,000,000 ms the slot is 2, so tokens for slots 1 and 2 pass. A token stays
            // accepted for 10,000 to 20,000 seconds after it is issued.
            Long now = new Date().getTime() / interval;
            String s1 = sign(String.valueOf(now - 1));
            String s2 = sign(String.valueOf(now));
            return token.equals(s1) || token.equals(s2);
        }
    }

    public static class AuthException extends Exception {
        private String errorMessage;

        public AuthException(String message) {
            // The message is not passed to Exception, so getMessage() returns null; callers read
            // getErrorMessage() instead.
            super();
            errorMessage = message;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }
    }
}
