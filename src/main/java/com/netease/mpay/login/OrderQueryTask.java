/*
 * Queries a receipt using an account and secret, without a logged-in session, and returns the
 * ReceiptResponse through the callback. The constructor passes productId as the base's gameId and
 * a fixed string built from the table as accountId, then turns async off and calls withoutLogin.
 * runInBackground forwards to requestQuery, which does not read the session.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ReceiptRequest;
import com.netease.mpay.server.response.ReceiptResponse;

public class OrderQueryTask extends BaseRequestTask {
    private static short[] encryptedChars = {4191, 4173, 4170, 4196, 4167, 4175, 4161, 4166};

    private String account;
    private String secret;

    /**
     * XORs table entries from startIndex (inclusive) to endIndex (exclusive) with key to build the
     * string.
     */
    private static String decryptString(int startIndex, int endIndex, int key) {
        char[] decrypted = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decrypted[i] = (char) (encryptedChars[startIndex + i] ^ key);
        }
        return new String(decrypted);
    }

    public OrderQueryTask(Activity activity, String productId, String account,
                          String secret, ApiCallback<ReceiptResponse> callback) {
        // The accountId is a constant eight-character string from the table, identical for every
        // instance.
        super(activity, productId, decryptString(0, 8, 4136), callback);
        this.account = account;
        this.secret = secret;
        super.disableAsync();
        super.withoutLogin();
    }

    protected ReceiptResponse requestQuery(BaseRequestTask<ReceiptResponse>.TaskContext session) throws ServerException {
        ServerRequester<ReceiptResponse> orderQueryRequester = new ServerRequester<>(activity, gameId, accountId);
        // Only account and secret go into the request; gameId and accountId only configure the
        // requester.
        ReceiptRequest orderQueryRequest = new ReceiptRequest(account, secret);
        return orderQueryRequester.request(orderQueryRequest);
    }

    @Override
    protected Object runInBackground(BaseRequestTask.TaskContext session) throws ServerException {
        return requestQuery(session);
    }
}
