/*
 * Fetches the user centre's entries of the logged-in account from the account server (ListRequest:
 * the entry configuration and each entry's state). The configuration is kept in the user centre's
 * cache; the states are merged into the stored ones, so an entry that is not newer keeps whether
 * it was already opened, and saved in the user cache. The callback gets the reply with the merged
 * states.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.account.cache.UserCache;
import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ListRequest;
import com.netease.mpay.server.response.ListResponse;

public class UserCenterConfigTask extends AuthorizedRequestTask {

    public UserCenterConfigTask(Activity activity, String gameId, String uid, ApiCallback<ListResponse> callback) {
        super(activity, gameId, uid, callback);
    }

    // Shows a progress dialog while the entries load.
    public UserCenterConfigTask withProgress() {
        enableProgress();
        return this;
    }

    @Override
    protected Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException {
        ListResponse response = (ListResponse) new ServerRequester(activity, gameId, appId).request(
                new ListRequest(gameId, context.getDevice().appId, session.uid, session.accessToken));
        context.store.userCenter().saveConfig(appId, response.appCache);
        UserCache userCache = context.store.getUserCache();
        AccountCache states = userCache.loadRecord(appId);
        states.mergeFrom(response.accountCache);
        userCache.saveRecord(appId, states);
        response.accountCache = states;
        return response;
    }
}
