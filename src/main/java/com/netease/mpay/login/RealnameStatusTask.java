/*
 * Reads the real-name state of the logged-in account from the account server: whether it is
 * verified, whether the play-time guard applies and the user's age level. The scene names where
 * it is read; quietly runs it without a progress dialog.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.RealnameStatus;

import org.json.JSONObject;

import java.util.Locale;

public class RealnameStatusTask extends BaseRequestTask<RealnameStatus> {
    // The server's path of the state.
    public static final String PATH = "/api/users/realname/state";

    public enum Scene {
        USER_CENTER
    }

    public interface Listener {
        // Called when the read failed.
        void onComplete(ApiCallback.ErrorType status, String error);

        void onDataLoaded(RealnameStatus result);
    }

    private final Scene scene;

    public RealnameStatusTask(Activity activity, String gameId, String userId, Scene scene, final Listener listener) {
        super(activity, gameId, userId, new ApiCallback<RealnameStatus>() {
            @Override
            public void onSuccess(RealnameStatus response) {
                listener.onDataLoaded(response);
            }

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String message) {
                listener.onComplete(errorType, message);
            }
        });
        this.scene = scene;
        enableProgress();
    }

    public RealnameStatusTask quietly() {
        disableProgress();
        return this;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("scene", scene.name().toLowerCase(Locale.ROOT))
                        .add("account", tc.getAccount() == null ? null : tc.getAccount().content));
        RealnameStatus status = new RealnameStatus();
        if (reply != null) {
            status.realnameVerified = reply.has("verified") ? reply.optBoolean("verified") : null;
            status.enableGuard = reply.has("guard") ? reply.optBoolean("guard") : null;
            status.ageLevel = reply.has("age_level") ? reply.optInt("age_level") : null;
        }
        return status;
    }
}
