/*
 * Runs a detail query of type EXIT for a game and reports its outcome. A successful response goes
 * to the callback. On error, a message dialog is shown that cannot be dismissed, and onExit is
 * called at once.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.DetailResponse;
import com.netease.mpay.widget.DialogHelper;

public class ExitHandler {

    private static short[] encodedStrings = {3901, 3902, 3894, 3896, 3903};
    private String gameName;
    private Activity activity;
    private Callback callback;

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (key ^ encodedStrings[start + i]);
        }
        return new String(chars);
    }

    public interface Callback {
        void onExit();

        void onResponse(DetailResponse response);
    }

    public ExitHandler(Activity activity, String gameName, Callback callback) {
        this.activity = activity;
        this.gameName = gameName;
        this.callback = callback;
    }

    public void open() {
        // The second argument is a decoded string passed as DetailQueryTask's third parameter;
        // start begins the query, and the callback's methods run on success or error.
        new DetailQueryTask(this.activity, this.gameName, decodeString(0, 5, 3921), DetailQueryTask.QueryType.EXIT, new DetailQueryTask.QueryCallback() {
            @Override
            public void onSuccess(DetailResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                // The dialog offers only the return button; onExit follows right after the dialog
                // is shown, without waiting for the user to press it.
                new DialogHelper(activity).showNonDismissibleMessage(message, activity.getString(R.string.netease_mpay__return));
                if (callback != null) {
                    callback.onExit();
                }
            }
        }).start();
    }
}
