/*
 * Before the real-name verification of an account of the mobile login type, asks the account
 * server whether the account can go on as it is (onProceed) or must log in again first
 * (onRelogin). The scene code names the screen that asks.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request2.FormFieldsRequest;

import org.json.JSONObject;

public class AccountTypeCheckTask extends BaseRequestTask<Boolean> {
    // The server's path of the check.
    public static final String PATH = "/api/users/account/type_check";

    public interface Listener {
        void onProceed();

        void onRelogin();
    }

    private final Record account;
    private final int scene;

    public AccountTypeCheckTask(Activity activity, MpayConfig config, String gameId, String userId, final Listener listener,
                                Record account, int scene) {
        super(activity, gameId, userId, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean relogin) {
                if (relogin != null && relogin) {
                    listener.onRelogin();
                } else {
                    listener.onProceed();
                }
            }

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String message) {
                // A session that is over needs a new login; any other failure lets the user go on.
                if (errorType != null && errorType.needsRelogin()) {
                    listener.onRelogin();
                } else {
                    listener.onProceed();
                }
            }
        });
        this.account = account;
        this.scene = scene;
        enableProgress();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        JSONObject reply = new ServerRequester<JSONObject>(activity, gameId, appId)
                .request(new FormFieldsRequest(PATH).add("account", account == null ? null : account.content)
                        .add("scene", String.valueOf(scene)));
        return reply != null && reply.optBoolean("relogin");
    }
}
