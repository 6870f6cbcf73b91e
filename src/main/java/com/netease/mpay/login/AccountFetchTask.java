/*
 * Reads the logged-in account's mailbox (its messages, as TimedEntry items). CACHED answers from
 * the account's stored messages of the day and fails when none are stored or a new day asks for a
 * fresh read; REMOTE asks the account server (OrderListRequest), stores the reply as the day's
 * messages and answers with it. The user centre runs a REMOTE read as its session check: a session
 * that the server no longer accepts fails it with SESSION_EXPIRED.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.cache.model.DailyCache;
import com.netease.mpay.cache.model.TimedEntry;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.web.OrderListRequest;
import com.netease.mpay.server.response.web.OrderListResponse;

import java.util.ArrayList;

public class AccountFetchTask extends AuthorizedRequestTask {
    // The most messages one server read asks for.
    private static final int MESSAGE_COUNT = 20;

    public enum FetchMode {
        CACHED, REMOTE
    }

    private final FetchMode mode;

    public AccountFetchTask(Activity activity, String gameId, String uid, FetchMode mode, ApiCallback<ArrayList<TimedEntry>> callback) {
        super(activity, gameId, uid, callback);
        this.mode = mode;
    }

    @Override
    protected Object requestWithSession(BaseRequestTask.TaskContext context) throws ServerException {
        DailyCache daily = context.store.getProfileStore().loadProfile(appId);
        if (FetchMode.CACHED == mode) {
            if (daily.items == null || daily.items.isEmpty() || daily.needsRefresh()) {
                throw new ServerException.ClientException(null);
            }
            return daily.items;
        }
        OrderListResponse response = (OrderListResponse) new ServerRequester(activity, gameId, appId).request(
                new OrderListRequest(gameId, context.getDevice().appId, session.uid, session.accessToken, MESSAGE_COUNT, null));
        daily.replaceItems(response.items);
        daily.markChecked();
        context.store.getProfileStore().saveProfile(appId, daily);
        return response.items;
    }
}
