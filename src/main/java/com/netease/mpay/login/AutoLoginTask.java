/*
 * Logs in again with a saved account: the account's stored session token is sent with this
 * device's registration. When the server answers that the login needs a further verification,
 * the FallbackListener (when one is given) is told so on the main thread, after the login itself
 * has been saved and reported.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.TokenLoginRequest;
import com.netease.mpay.server.response.AccountResponse2;

public class AutoLoginTask extends BaseLoginTask {
    public interface FallbackListener {
        void onFallback();
    }

    private final Record record;
    private final FallbackListener fallbackListener;

    public AutoLoginTask(Activity activity, String gameId, String userId, Record record, boolean remember,
                         LoginCallback callback) {
        this(activity, gameId, userId, record, remember, callback, null);
    }

    public AutoLoginTask(Activity activity, String gameId, String userId, Record record, boolean remember,
                         LoginCallback callback, FallbackListener fallbackListener) {
        super(activity, gameId, userId, new LoginConfig(record != null ? record.content : null, false), remember,
                callback);
        this.record = record;
        this.fallbackListener = fallbackListener;
    }

    @Override
    protected BaseRequest buildRequest(LoginContext lc) throws ServerException {
        // Without a saved session there is nothing to log in with.
        if (record == null || TextUtils.isEmpty(record.subtitle)) {
            throw new ServerException.MessageException(activity.getString(R.string.netease_mpay__login_failed));
        }
        return new TokenLoginRequest(lc.device != null ? lc.device.appId : null, record.subtitle, record.content,
                record.displayName, appId, record.state, false);
    }

    @Override
    protected void handleResponse(LoginContext lc, AccountResponse2 response) {
        finishLogin(lc, response, new RecordExtras.ExtraOption(response), true);
    }

    @Override
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        super.onTaskFinished(result, listener);
        if (result.success && ((AccountResponse2) result.data).needVerify && fallbackListener != null) {
            fallbackListener.onFallback();
        }
    }
}
