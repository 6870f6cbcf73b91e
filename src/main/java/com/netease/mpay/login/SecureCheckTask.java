/*
 * Checks that the paying account may pay on this device before the payment goes on: the game,
 * the account, the user and the paying record's session are sent; a pass goes on with the payment, anything else
 * ends it as a logout of the account.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.SecurityCheckRequest;
import com.netease.mpay.server.response.AccountResponse;

public class SecureCheckTask extends BaseRequestTask<AccountResponse> {
    public interface Listener {
        void onSuccess();

        void onCancel();
    }

    private final String account;
    // The paying account's stored record; its content and token go with the check.
    private final Record channel;
    private final int scene;

    public SecureCheckTask(Activity activity, String gameId, String account, String userId, final Listener listener,
                           Record channel, int scene) {
        super(activity, gameId, userId, new ApiCallback<AccountResponse>() {
            @Override
            public void onSuccess(AccountResponse response) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(ApiCallback.ErrorType errorType, String message) {
                listener.onCancel();
            }
        });
        this.account = account;
        this.channel = channel;
        this.scene = scene;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<AccountResponse>(activity, gameId, appId)
                .request(new SecurityCheckRequest(gameId, account, appId, channel != null ? channel.content : null,
                        channel != null ? channel.subtitle : null, String.valueOf(scene)));
    }
}
