/*
 * Fetches the top-up balance of the account: when the top-up screen opens (INIT, with progress
 * shown) and after a top-up (REFRESH, quietly). The answer is the balance as DepositInfo.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;
import com.netease.mpay.server.response.DepositInfo;

import org.json.JSONObject;

public class DepositInfoRequest extends BaseRequestTask<DepositInfo> {
    // The server's path of the balance.
    public static final String PATH = "/api/users/deposit/info";

    public enum Mode {
        INIT,
        REFRESH
    }

    public interface Callback extends ApiCallback<DepositInfo> {
    }

    public DepositInfoRequest(Activity activity, String gameId, String userId, Mode mode, Callback callback) {
        super(activity, gameId, userId, callback);
        if (mode == Mode.INIT) {
            enableProgress();
        }
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("user_id", appId));
        DepositInfo info = new DepositInfo();
        info.amount = reply != null && reply.has("amount") ? reply.optInt("amount") : null;
        return info;
    }
}
