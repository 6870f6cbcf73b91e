/*
 * Creates the deposit (top-up) order for an amount the user chose: the game's product, the
 * amount, and the entry mode and scene of the top-up screen; the answer is the order with the pay
 * channels that can pay it.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.DepositOrderRequest;
import com.netease.mpay.server.response.DepositOrder;

public class DepositRequest extends BaseRequestTask<DepositOrder> {
    private final String token;
    private final String amount;
    private final int entryMode;
    private final String scene;
    private final boolean landscape;

    public DepositRequest(Activity activity, String gameId, String userId, String token, String amount, int entryMode,
                          String scene, boolean landscape, ApiCallback<DepositOrder> callback) {
        super(activity, gameId, userId, callback);
        this.token = token;
        this.amount = amount;
        this.entryMode = entryMode;
        this.scene = scene;
        this.landscape = landscape;
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        int value;
        try {
            value = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            throw new ServerException(ServerException.LOCAL_ERROR, e.getMessage());
        }
        return new ServerRequester<DepositOrder>(activity, gameId, appId)
                .request(new DepositOrderRequest(gameId, token, scene, String.valueOf(entryMode), value,
                        landscape ? "landscape" : "portrait", null));
    }
}
