/*
 * Result page for a login intent. It reads LoginIntentArgs, forwards one recognised action to the
 * login activity and otherwise sets a default result. When a result comes back, it is applied to
 * the activity, and a user info result is also passed to the intent's callback as a UserExt.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.DefaultResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntentArgs;
import com.netease.mpay.intent.UserInfoIntent;

public class LoginIntentHandler extends ResultPage {
    private static short[] encodedChars = new short[]{8297};
    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decodeString(int start, int len, int seed) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ seed);
        }
        return new String(chars);
    }
    private LoginIntentArgs intentParams;

    public LoginIntentHandler(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Only an action equal to the one-character constant starts the login activity, with request
     * code 8. A null or any other action sets the default result.
     */
    private void handleAction(String action) {
        if (action == null) {
            new DefaultResult().applyTo(activity);
            return;
        }

        if (action.equals(decodeString(0x0, 0x1, 8283))) {
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ACTION_LOGIN, intentArgs, null, Integer.valueOf(8));
            return;
        }

        new DefaultResult().applyTo(activity);
    }

    protected LoginIntentArgs parseIntent(Intent intent) {
        intentParams = new LoginIntentArgs(intent);
        return intentParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing callback or action sets the default result and skips handleAction.
        if (intentParams.callback == null || intentParams.action == null) {
            new DefaultResult().applyTo(activity);
            return;
        }
        handleAction(intentParams.action);
    }

    @Override
    protected void dispatchResult(AuthResult result) {
        result.applyTo(activity);
        // The result is applied to the activity in every case, but the callback runs only for user
        // info results.
        if (result instanceof UserInfoIntent && intentParams.callback != null) {
            intentParams.callback.onLoginSuccess(new UserExt((UserInfoIntent) result));
        }
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return parseIntent(intent);
    }
}
