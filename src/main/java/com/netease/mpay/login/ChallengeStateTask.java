/*
 * Asks the account server for the state of a verification challenge by its token: still pending,
 * verified, failed or expired. An unknown answer counts as pending.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;

import org.json.JSONObject;

import java.util.Locale;

public class ChallengeStateTask extends BaseRequestTask<ChallengeStateTask.State> {
    // The server's path of the challenge state.
    public static final String PATH = "/api/users/sign/challenge/state";

    public enum State {
        PENDING,
        VERIFIED,
        FAILED,
        EXPIRED
    }

    private final String token;

    public ChallengeStateTask(Activity activity, String gameId, String userId, String token, boolean showProgress,
                              ApiCallback<State> callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        if (showProgress) {
            enableProgress();
        }
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("token", token));
        String state = reply == null ? "" : reply.optString("state").toUpperCase(Locale.ROOT);
        for (State value : State.values()) {
            if (value.name().equals(state)) {
                return value;
            }
        }
        return State.PENDING;
    }
}
