/*
 * Logs in with an external account token, a caller-supplied device id and an event channel. It
 * sends them with the context's own device id and token, and stores all three in the login
 * record's extra info once the login succeeds.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.ExtraInfo;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.JsonFieldsRequest;
import com.netease.mpay.server.response.AccountResponse2;

public class ExternalAccountLoginTask extends BaseLoginTask {
    private String token;
    private String deviceId;
    private String mEventChannel;

    public ExternalAccountLoginTask(Activity activity, String gameId, String channelId, String token, String deviceId, String eventChannel, BaseLoginTask.LoginCallback callback) {
        // Always starts from default LoginConfig with the flag false; callers cannot pass options
        // in.
        super(activity, gameId, channelId, new BaseLoginTask.LoginConfig(), false, callback);
        this.token = token;
        this.deviceId = deviceId;
        this.mEventChannel = eventChannel;
    }

    @Override
    protected BaseRequest buildRequest(BaseLoginTask.LoginContext context) throws ServerException.InputException {
        // All three values are required; any null or empty one stops the login with an input error
        // before any request is sent.
        if (TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.mEventChannel)) {
            throw new ServerException.InputException().withMessage(this.activity.getString(R.string.netease_mpay__login_err_no_input_external_account));
        }
        // Two device ids are sent: the context's device id and token, and the separate id supplied
        // by the caller.
        return new JsonFieldsRequest(this.gameId, context.device.appId, context.device.signature, this.token, this.deviceId, this.mEventChannel);
    }

    @Override
    protected void handleResponse(BaseLoginTask.LoginContext context, AccountResponse2 accountResponse) {
        // Unlike the other login tasks, the extra info keeps the token, channel and caller device
        // id next to the response.
        finishLogin(context, accountResponse, new ExtraInfo.ExtraInfoSource(accountResponse, this.token, this.mEventChannel, this.deviceId), true);
    }
}
