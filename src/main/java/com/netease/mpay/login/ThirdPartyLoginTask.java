/*
 * Logs in with a token obtained elsewhere. It builds a SignedParamsRequest from the game id, the
 * account's code (or the SDK's account name when one is given), the device key and the token. The login then finishes with record extras built from
 * the server's account response.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.SignedParamsRequest;
import com.netease.mpay.server.response.AccountResponse2;

public class ThirdPartyLoginTask extends BaseLoginTask {
    private String token;
    // The account the SDK logged in, when the SDK names it; it stands for the stored account.
    protected String accountName;

    public ThirdPartyLoginTask(Activity activity, String gameId, String appId, String token, LoginCallback listener) {
        // A new LoginConfig is built here with null and false, instead of one taken from the
        // caller.
        super(activity, gameId, appId, new LoginConfig(null, false), true, listener);
        this.token = token;
    }

    /**
     * A channel's token login with the caller's login options.
     */
    public ThirdPartyLoginTask(Activity activity, String gameId, String appId, LoginConfig config, String token,
                               LoginCallback listener) {
        super(activity, gameId, appId, config, true, listener);
        this.token = token;
    }

    @Override
    protected BaseRequest buildRequest(LoginContext lc) throws ServerException.MessageException {
        // A null or empty token fails with the login-failed message before any request is built.
        if (TextUtils.isEmpty(token)) {
            throw new ServerException.MessageException(
                    activity.getString(R.string.netease_mpay__login_failed));
        }
        return new SignedParamsRequest(gameId, accountName != null ? accountName : lc.account.code, lc.device.signature, token);
    }

    @Override
    protected void handleResponse(LoginContext lc, AccountResponse2 resp) {
        finishLogin(lc, resp, new RecordExtras.ExtraOption(resp), true);
    }
}
