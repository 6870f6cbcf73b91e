/*
 * Asks the account server for the real-name state of the logged-in account: whether it is
 * verified, whether the check is active, and the server's mode for it. The mode names where the
 * check is made.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.RealnameResponse;

import org.json.JSONObject;

import java.util.Locale;

public class RealnameCheckTask extends BaseRequestTask<RealnameResponse> {
    // The server's path of the check.
    public static final String PATH = "/api/users/realname/status";

    public enum Mode {
        USER_CENTER
    }

    public interface Callback extends ApiCallback<RealnameResponse> {
    }

    private final Mode mode;

    public RealnameCheckTask(Activity activity, String gameId, String userId, Mode mode, Callback callback) {
        super(activity, gameId, userId, callback);
        this.mode = mode;
    }

    // Shows a progress dialog while the check runs.
    public RealnameCheckTask withLoading() {
        enableProgress();
        return this;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("scene", mode.name().toLowerCase(Locale.ROOT))
                        .add("account", tc.getAccount() == null ? null : tc.getAccount().content));
        RealnameResponse response = new RealnameResponse();
        if (reply != null) {
            response.verified = reply.has("verified") ? reply.optBoolean("verified") : null;
            response.active = reply.has("active") ? reply.optBoolean("active") : null;
            response.mode = reply.has("mode") ? reply.optInt("mode") : null;
        }
        return response;
    }
}
