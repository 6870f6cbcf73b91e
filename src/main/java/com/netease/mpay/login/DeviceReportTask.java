/*
 * Reports this device's signed registration to the account server after a credentials check, so
 * the server sees the device that took part in it. The outcome is not reported to anyone.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.SignedRequest;
import com.netease.mpay.server.response.SimpleResponse;

public class DeviceReportTask extends BaseRequestTask<SimpleResponse> {
    public DeviceReportTask(Activity activity, String gameId, String appId) {
        super(activity, gameId, appId, null);
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return new ServerRequester<SimpleResponse>(activity, gameId, appId).request(new SignedRequest(tc.getDevice()));
    }
}
