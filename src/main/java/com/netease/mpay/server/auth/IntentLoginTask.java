/*
 * Opens the account login screen from the UI thread and hands it the given token and a callback,
 * then finishes the task with whatever that callback reports. finish receives null on cancel, the
 * token on success and the message on error. All three share the String result type, so only null
 * tells a cancel apart from the other two outcomes.
 */
package com.netease.mpay.server.auth;

import android.app.Activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.LoginManager;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.IntentTypes;

/**
 * 在界面线程打开账号界面，并以其回调结果结束任务。
 */
public class IntentLoginTask extends BaseLoginTask<String, String> {

    public IntentLoginTask(Activity activity, String gameId, String channelId) {
        super(activity, gameId, channelId);
    }

    @Override
    protected void start(final String token) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The AccountIntent carries the game id, the channel id, the config LoginManager
                // holds for that game and the ACCOUNT label type.
                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ACCOUNT_LOGIN,
                        new AccountIntent(new IntentArgs.Params(gameId, channelId, LoginManager.getInstance().getConfig(gameId)), IntentTypes.LoginLabelType.ACCOUNT)
                        .setToken(token)
                        .setOrder(new Callback() {
                            @Override
                            public void onCancel() {
                                finish(null);
                            }

                            @Override
                            public void onSuccess(String token) {
                                finish(token);
                            }

                            @Override
                            public void onError(String message) {
                                finish(message);
                            }
                        }), null, null);
            }
        });
    }

    /**
     * Implemented inline by start; each method stands for one way the login screen can end.
     */
    public interface Callback extends AccountIntent.OrderListener {
        void onCancel();

        void onSuccess(String token);

        void onError(String error);
    }
}
