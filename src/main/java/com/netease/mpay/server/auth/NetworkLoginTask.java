/*
 * Logs in over the network by sending a request built from a URL and then acting on each parsed
 * response. One accountId value finishes the task with a token, two others keep a loading dialog
 * up, and anything else ends with an error. When onSuccess arrives after a response was stored,
 * the request is sent again with that response's nickname and avatar as extras. The exchange
 * repeats until a final answer arrives or the dialog is cancelled. Every outcome passes through
 * deliverResult, which sets the cancelled flag so later responses are ignored.
 */
package com.netease.mpay.server.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.builder.LocalRequest;
import com.netease.mpay.server.response.login.AccountInfoResponse;
import com.netease.mpay.view.widget.QueueWaitDialog;
import com.netease.mpay.widget.ThreadPools;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;

import org.json.JSONException;

public class NetworkLoginTask extends BaseLoginTask<String, ResolveResult> {

    /**
     * Resolved once in the constructor and reused for every transport, status or parsing error.
     */
    private final String networkErrorMessage;
    /**
     * Holds the last response that asked for a resend; onSuccess passes it back to sendRequest for
     * its nickname and avatar.
     */
    private AccountInfoResponse serverResponse;
    private QueueWaitDialog loadingDialog;
    private HttpClientProvider.Callback responseCallback;
    /**
     * Read and written under a lock on NetworkLoginTask.class, a lock that every instance shares;
     * once the flag is true, onError drops all further responses.
     */
    private Boolean cancelled;

    public NetworkLoginTask(Activity activity, String gameId, String channelId) {
        super(activity, gameId, channelId);
        networkErrorMessage = activity.getString(R.string.netease_mpay__network_err_server_status);
        serverResponse = null;
        loadingDialog = null;
        responseCallback = null;
        cancelled = false;
    }

    private void deliverResult(ResolveResult result) {
        // The flag is set before finish, so a response that arrives at the same time sees it and
        // returns without delivering a second result.
        synchronized (NetworkLoginTask.class) {
            cancelled = true;
        }

        finish(result);

        // The same check is repeated inside the runnable because the activity state and the dialog
        // field can change before the UI thread runs it.
        if (!ViewUtils.isActivityAlive(activity) && loadingDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!ViewUtils.isActivityAlive(activity) && loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
    }

    /**
     * info is null on the first send and is the stored response on later sends; only in that case
     * are its nickname and avatar added as extras.
     */
    private void sendRequest(String url, AccountInfoResponse info, HttpClientProvider.Callback callback) {
        LocalRequest request = new LocalRequest(url);
        if (info != null) {
            request.setExtras(info.nickName, info.avatarUrl);
        }
        try {
            // The connect timeout is 10 s and the read timeout 30 s. If send throws HttpException,
            // the task finishes at once with the network error instead of waiting for a callback.
            HttpClientProvider.getInstance().send(
                    new HttpCall(request.getType(), request.buildUrl(activity, gameId), request.buildHeaders(activity), request.buildCommonParams(activity, gameId, channelId, null))
                            .setConnectTimeout(10000)
                            .setReadTimeout(30000)
                            .setCallback(callback)
            );
        } catch (HttpException e) {
            deliverResult(new ResolveResult.Builder().error(networkErrorMessage));
        }

    }

    @Override
    protected void start(final String url) {
        // The callback is kept in a field so that onSuccess can hand the same instance to the next
        // sendRequest.
        responseCallback = new HttpClientProvider.Callback() {

            private static short[] keyTable = {6237, 6235, 6221, 6221, 6219, 6237, 6237, 3826, 3833, 3811, 3826, 3813, 3773, 3769, 3753, 3769, 3749, 3746, 3755};


            private static String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    cs[index] = (char) (keyTable[start + index] ^ key);
                }
                return new String(cs);
            }

            // The first call creates the dialog and later calls only update its expiry and server
            // time, so repeated waiting responses share one dialog; cancelling it finishes the
            // task as cancelled.
            private void showLoadingDialog(final Activity activity, final long expireTime, final long serverTime) {
                if (!ViewUtils.isActivityAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog == null) {
                                loadingDialog = new QueueWaitDialog(NetworkLoginTask.this.activity, expireTime, serverTime, new QueueWaitDialog.Callback() {
                                    @Override
                                    public void onCancel() {
                                        deliverResult(new ResolveResult.Builder().cancel());
                                    }
                                });
                                loadingDialog.show();
                            } else {
                                loadingDialog.update(expireTime, serverTime);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                // serverResponse is set only by the second waiting branch of onError, so if no
                // such response came first the task ends with the network error.
                if (serverResponse != null && responseCallback != null) {
                    sendRequest(url, serverResponse, responseCallback);
                } else {
                    deliverResult(new ResolveResult.Builder().error(networkErrorMessage));
                }
            }

            @Override
            public void onError(int statusCode, String response) {
                // Locking on the callback makes concurrent responses run one at a time, and the
                // nested class lock reads the flag that deliverResult writes.
                synchronized (this) {
                    synchronized (NetworkLoginTask.class) {
                        if (cancelled) {
                            return;
                        }
                    }

                    try {
                        // A success status is parsed and its accountId is compared with three
                        // decoded values. The first finishes the task with the token, the second
                        // stores the response and shows the dialog, and the third only shows the
                        // dialog. Any other value ends the task with accountName as the error
                        // message.
                        if (ServerConfig.isSuccess(statusCode)) {
                            AccountInfoResponse info = new AccountInfoResponse(response);
                            if (TextUtils.equals(info.accountId, decode(0, 7, 6190))) {
                                deliverResult(new ResolveResult.Builder().success(info.token));
                            } else if (TextUtils.equals(info.accountId, decode(7, 12, 3735))) {
                                serverResponse = info;
                                showLoadingDialog(activity, info.expireTime, info.serverTime);
                            } else if (TextUtils.equals(info.accountId, decode(12, 19, 3788))) {
                                showLoadingDialog(activity, info.expireTime, info.serverTime);
                            } else {
                                deliverResult(new ResolveResult.Builder().error(info.accountName));
                            }
                        } else {
                            deliverResult(new ResolveResult.Builder().error(networkErrorMessage));
                        }
                    } catch (JSONException e1) {
                        deliverResult(new ResolveResult.Builder().error(networkErrorMessage));
                    }
                }
            }

            @Override
            public void onCancel() {
                deliverResult(new ResolveResult.Builder().error(networkErrorMessage));
            }

            @Override
            public boolean isCancelled() {
                // Reports the request as cancelled once getPendingResult returns a non-null value.
                return getPendingResult() != null;
            }
        };
        // The first send runs on the cpu thread pool with no extras, so start returns without
        // blocking its caller.
        ThreadPools.cpu().execute(new Runnable() {
            @Override
            public void run() {
                sendRequest(url, null, responseCallback);
            }
        });
    }
}
