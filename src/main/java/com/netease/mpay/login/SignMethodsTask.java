/*
 * Fetches both the sign methods and the sign record list for the current payment order in one
 * synchronous run, and returns them together as SignData. The caller can then edit that list
 * locally through SignData, removing a record by id or marking one as selected.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.RecordListRequest;
import com.netease.mpay.server.request.SignMethodsRequest;
import com.netease.mpay.server.response.RecordListResult;
import com.netease.mpay.server.response.SignMethods;

import java.util.Iterator;

public class SignMethodsTask extends PaymentTask {
    public SignMethodsTask(Activity activity, String gameId, String dataId, ApiCallback callback) {
        super(activity, gameId, dataId, callback);
        disableAsync();
    }

    @Override
    protected Object performPayRequest(BaseRequestTask.TaskContext session) throws ServerException {
        return requestSignData(session);
    }

    /**
     * Sends two requests in sequence; if the first throws, the record list is never requested and
     * no SignData is returned.
     */
    protected SignData requestSignData(BaseRequestTask<SignData>.TaskContext session) throws ServerException {
        SignData data = new SignData();

        ServerRequester<SignMethods> methodsRequester = new ServerRequester<>(activity, gameId, accountId);
        data.signMethods = methodsRequester.request(new SignMethodsRequest(session.getUser().code, payment.orderId));

        ServerRequester<RecordListResult> listResultServerRequester =
                new ServerRequester<>(activity, gameId, accountId);
        data.signInfo = listResultServerRequester.request(new RecordListRequest(session.getUser().code,
                payment.channel, payment.orderId));

        return data;
    }

    public static class SignData {
        public SignMethods signMethods;
        public RecordListResult signInfo;

        /**
         * Removes only the first item whose id equals rid, so later duplicates stay. Does nothing
         * when signInfo or its items are null, or when no id matches.
         */
        public void removeSignItem(int rid) {
            if (signInfo == null || signInfo.items == null) {
                return;
            }
            Iterator<RecordListResult.RecordItem> iter = signInfo.items.iterator();
            while (iter.hasNext()) {
                RecordListResult.RecordItem item = iter.next();
                if (item != null && item.id == rid) {
                    iter.remove();
                    break;
                }
            }
        }

        /**
         * Sets selected to true on every item whose id matches and false on all others; e.g.
         * selectSignItem(3) on ids [1, 3, 5] leaves only the middle one selected. Null items are
         * skipped.
         */
        public void selectSignItem(int rid) {
            if (signInfo == null || signInfo.items == null) {
                return;
            }
            for (RecordListResult.RecordItem item : signInfo.items) {
                if (item != null) {
                    item.selected = (rid == item.id);
                }
            }
        }
    }
}
