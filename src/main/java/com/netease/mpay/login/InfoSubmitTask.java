/*
 * Submits a set of caller values (account, token, code, type, extra) together with the game id and
 * device id, and hands the response to the given callback through the base request task, which
 * also shows progress.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.BindRequest;
import com.netease.mpay.server.response.InfoSubmitResponse;

public class InfoSubmitTask extends BaseRequestTask {
    private String account;
    private String token;
    private String code;
    private int type;
    private String extra;

    public InfoSubmitTask(Activity activity, String gameId, String channelId, String account, String token, String code, int type, String extra,
            ApiCallback<InfoSubmitResponse> callback) {
        super(activity, gameId, channelId, callback);
        this.account = account;
        this.token = token;
        this.code = code;
        this.type = type;
        this.extra = extra;
        super.enableProgress();
    }

    /**
     * The device id comes from the task context at request time, not from the constructor; every
     * other field is sent as stored, including nulls. BindRequest is the request of these values.
     */
    protected InfoSubmitResponse requestResponse(BaseRequestTask<InfoSubmitResponse>.TaskContext context) throws ServerException {
        return (InfoSubmitResponse) new ServerRequester(this.activity, this.gameId, this.channelId)
                .request(new BindRequest(this.gameId, account, token, context.getDevice().appId, type, code, extra));
    }

    @Override
    protected Object runInBackground(BaseRequestTask.TaskContext context) throws ServerException {
        return requestResponse(context);
    }
}
