/*
 * Logs in with a mobile number: it builds a request from the context's device id and that number,
 * then completes the login with extras taken from the server response.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.SimpleBindRequest;
import com.netease.mpay.server.response.AccountResponse2;

public class TokenLoginTask extends BaseLoginTask {
    private String mobile;

    public TokenLoginTask(Activity activity, String gameId, String channelId, BaseLoginTask.LoginConfig options, String mobile, BaseLoginTask.LoginCallback loginCallback) {
        // The options and the flag true pass unchanged to BaseLoginTask, which calls createRequest
        // and onLoginResponse in turn.
        super(activity, gameId, channelId, options, true, loginCallback);
        this.mobile = mobile;
    }

    @Override
    protected BaseRequest buildRequest(BaseLoginTask.LoginContext context) throws ServerException.ClientException {
        // A null or empty mobile never reaches the server; the task fails with the login-failed
        // string instead.
        if (!TextUtils.isEmpty(this.mobile)) {
            return new SimpleBindRequest(context.device.appId, this.mobile);
        }
        throw new ServerException.ClientException(this.activity.getString(R.string.netease_mpay__login_failed));
    }

    @Override
    protected void handleResponse(BaseLoginTask.LoginContext context, AccountResponse2 accountResponse) {
        // Extras are built from the response alone, and the final true passes on to completeLogin.
        finishLogin(context, accountResponse, new RecordExtras.ExtraOption(accountResponse), true);
    }
}
