/*
 * Logs in with a Facebook access token and an account value: it sends the token string with the
 * game id and context device id, then completes the login with extras taken from the response.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.ContactRequest;
import com.netease.mpay.server.response.AccountResponse2;

public class FacebookLoginTask extends BaseLoginTask {
    private AccessToken mAccessToken;
    private String account;

    public FacebookLoginTask(Activity activity, String gameId, String channelId, BaseLoginTask.LoginConfig configure, String account, AccessToken accessToken, BaseLoginTask.LoginCallback callback) {
        // The caller's LoginConfig and the flag false pass unchanged to BaseLoginTask.
        super(activity, gameId, channelId, configure, false, callback);
        this.channelId = channelId;
        this.account = account;
        this.mAccessToken = accessToken;
    }

    @Override
    protected BaseRequest buildRequest(BaseLoginTask.LoginContext context) throws ServerException.ClientException {
        // The token string is read when the request is built, so the token object must be set by
        // then.
        String token = this.mAccessToken.getToken();
        if (!TextUtils.isEmpty(token)) {
            return new ContactRequest(this.gameId, context.device.appId, this.account, token);
        }
        // An empty token string is treated as an expired login, and the user is asked to log in
        // again without contacting the server.
        throw new ServerException.ClientException(this.activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
    }

    @Override
    protected void handleResponse(BaseLoginTask.LoginContext context, AccountResponse2 accountResponse) {
        // Completion matches the mobile-number login: extras come from the response only, with the
        // flag true.
        finishLogin(context, accountResponse, new RecordExtras.ExtraOption(accountResponse), true);
    }
}
