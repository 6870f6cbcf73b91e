/*
 * Sends a PayOrderRequest for a RealnameBaseHandler and routes the outcome through that handler.
 * requestLogin binds the handler to the current account code and a stored record, then sends the
 * handler's real name, id number and type. On success the response status goes to verifyRealname.
 * On error the handler first gets a chance to handle it through onRetryableError. After that, a
 * RETRYABLE error shows a retry/cancel dialog, and any other error shows an OK dialog; both end in
 * onFatalError unless retry is chosen.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.R;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.PayOrderRequest;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.DialogHelper;

public class LoginWithRetryTask extends BaseRequestTask<SimpleResponse> {
    private RealnameBaseHandler handler;

    public LoginWithRetryTask(Activity activity, String gameId, String appId, RealnameBaseHandler handler) {
        super(activity, gameId, appId, null);

        // init runs before the handler field is assigned. The handler is initialized with this
        // activity and these ids on every construction, retries included.
        super.init();
        this.handler = handler;
        handler.init(activity, gameId, appId);
    }

    protected SimpleResponse requestLogin(BaseRequestTask<SimpleResponse>.TaskContext tc) throws ServerException {
        // The stored record is looked up using handler.realName as the key, and bound together
        // with the current account code.
        handler.bindRecord(tc.getAccount().code, tc.task.getAccountStore().getRecord(handler.realName));

        @SuppressWarnings("unchecked")
        ServerRequester<SimpleResponse> requester = new ServerRequester<SimpleResponse>(activity, gameId, appId);
        SimpleResponse response = requester.request(new PayOrderRequest(tc.getAccount().code, handler.realName, handler.idNumber, handler.getType()));

        return response;
    }

    @Override
    protected void onTaskFinished(final TaskResult.Value result, final ApiCallback listener) {
        // The base class's result goes to this inline callback, so every outcome is handled
        // through the handler rather than a caller-supplied listener.
        super.onTaskFinished(result, new ApiCallback<SimpleResponse>() {
            @Override
            public void onError(ErrorType errorType, String error) {
                // true means the handler dealt with the error itself, for example by opening the
                // real-name screen, so no dialog is shown.
                if (handler.onRetryableError(errorType, error)) {
                    return;
                }

                if (ErrorType.RETRYABLE == errorType) {
                    final DialogHelper dialogHelper = new DialogHelper(activity);
                    dialogHelper.showAlert(error,
                            activity.getString(R.string.netease_mpay__retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry builds and starts a new task with the same handler,
                                    // which initializes and binds it again; every RETRYABLE
                                    // failure offers another retry, with no count kept.
                                    new LoginWithRetryTask(activity, gameId, appId, handler).start();
                                }
                            }, activity.getString(R.string.netease_mpay__cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel ends the flow as a fatal error, passing on the
                                    // original error type and message.
                                    handler.onFatalError(errorType, error);
                                }
                            }, false);
                } else {
                    final DialogHelper dialogHelper = new DialogHelper(activity);
                    // Errors that cannot be retried offer only OK, which also ends in
                    // onFatalError.
                    dialogHelper.showMessageWithListener(error,
                            activity.getString(R.string.netease_mpay__ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.onFatalError(errorType, error);
                                }
                            });
                }
            }

            @Override
            public void onSuccess(SimpleResponse response) {
                // The response's status is passed to verifyRealname.
                handler.verifyRealname(response.status);
            }
        });
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        return requestLogin(tc);
    }
}
