/*
 * Asks the account server for the detail text of one occasion (the exit prompt) for the logged-in
 * account: AccountDetailRequest with the game id, the device id, the session's access token and user id,
 * and the source that the query type names. The parsed DetailResponse reaches the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.AccountDetailRequest;
import com.netease.mpay.server.response.DetailResponse;

public class DetailQueryTask extends AuthorizedRequestTask {

    /**
     * The occasion the detail is asked for.
     */
    public enum QueryType {
        EXIT
    }

    public interface QueryCallback extends ApiCallback<DetailResponse> {
    }

    private final QueryType type;

    public DetailQueryTask(Activity activity, String gameId, String channelId, QueryType type, QueryCallback callback) {
        super(activity, gameId, channelId, callback);
        this.type = type;
    }

    @Override
    protected Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException {
        // The exit prompt is the client's text, so it is resolved against the client environment.
        AccountDetailRequest.Source source = new AccountDetailRequest.ClientSource();
        return new ServerRequester(activity, gameId, channelId).request(
                new AccountDetailRequest(gameId, context.getDevice().appId, session.accessToken, session.uid, source));
    }
}
