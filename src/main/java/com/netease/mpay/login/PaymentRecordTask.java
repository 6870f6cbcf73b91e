/*
 * Logs in with a saved record when one is usable, otherwise with the device key and session key
 * (the account name the credential stores keep), then clears saved record contents and stores the
 * new account. BaseLoginTask calls createRequest
 * first, which fills sessionKey, hasValidRecord and records. onRequestError and handleResponse
 * read those fields, so they depend on createRequest having run for the same state. Certain errors
 * clear the session and retry once with a token request that carries no session key.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.TokenLoginRequest;
import com.netease.mpay.server.request.TokenRequest;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.cache.model.Flags;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordExtras;

import java.util.ArrayList;
import java.util.Date;

public class PaymentRecordTask extends BaseLoginTask {
    private String sessionKey;
    private boolean hasValidRecord;
    private ArrayList<Record> records;

    public PaymentRecordTask(Activity activity, String gameId, String accountId,
                             BaseLoginTask.LoginCallback loginCallback) {
        // Uses default LoginConfig.
        super(activity, gameId, accountId, new BaseLoginTask.LoginConfig(), true, loginCallback);
    }

    @Override
    protected BaseRequest buildRequest(BaseLoginTask.LoginContext stateLocal) {
        this.sessionKey = stateLocal.store.getCredentials().getAccountName();
        this.records = stateLocal.store.getRecordStore().getAccountsByType(2);
        Record record = null;
        if (this.records != null && this.records.size() > 0) {
            record = this.records.get(0);
        }

        hasValidRecord = (record != null &&
            !TextUtils.isEmpty(record.content) && !TextUtils.isEmpty(record.subtitle) &&
            !TextUtils.isEmpty(this.sessionKey));
        if (hasValidRecord) {
            stateLocal.setRecord(record);
            return new TokenLoginRequest(gameId, record.content,
                    stateLocal.user.userId, record.subtitle, accountId,
                    record.state, false);
        } else {
            // Without a usable record, the task authenticates with the user token; sessionKey may
            // be null or empty here.
            return new TokenRequest(gameId, stateLocal.user.userId, stateLocal.device.signature, this.sessionKey);
        }
    }

    @Override
    protected AccountResponse2 onRequestError(BaseLoginTask.LoginContext stateLocal, ServerException e)
            throws ServerException {
        int retcode = e.getCode();
        // The retry branch is taken when retcode is 1315, when the error is SessionInvalid, or
        // when retcode is 1314 with no usable record and a non-empty session key. Example:
        // hasValidRecord false, sessionKey "k", retcode 1314 makes the first group false, so the
        // else branch runs. Every other error is rethrown.
        if ((this.hasValidRecord
                || TextUtils.isEmpty(this.sessionKey)
                || 1314 != retcode)
                && 1315 != retcode
                && !(e instanceof ServerException.SessionInvalid)) {
            // On 1419 the session and each fetched record's content are wiped before rethrowing.
            // The next createRequest therefore finds no session key and builds a TokenRequest.
            if (1419 == retcode) {
                stateLocal.store.getCredentials().clearAll();
                if (records != null && records.size() > 0) {
                    for (Record r : records) {
                        stateLocal.store.getRecordStore().consumeToken(r.content, null);
                    }
                }
                throw e;
            } else {
                throw e;
            }
        } else {
            // The session is cleared so the stored key is not reused; the retry passes null as
            // session key, and any error it raises propagates.
            stateLocal.store.getCredentials().clearAll();
            ServerRequester<AccountResponse2> requester = new ServerRequester<AccountResponse2>(activity,
                    gameId, accountId);
            return requester.request(new TokenRequest(gameId, stateLocal.user.userId,
                    stateLocal.device.signature, null));
        }
    }

    @Override
    protected void handleResponse(BaseLoginTask.LoginContext stateLocal, AccountResponse2 response) {
        if (records != null && records.size() > 0) {
            for (Record r : records) {
                stateLocal.store.getRecordStore().consumeToken(r.content, null);
            }
        }
        finishLogin(stateLocal, response,
                new RecordExtras.ExtraOption(response), true);

        Flags flags = stateLocal.store.getCredentials().getProfile();
        if (flags.expireTime <= 0) {
            flags.expireTime = new Date().getTime() / 1000;
            stateLocal.store.getCredentials().saveProfile(flags);
        }
    }
}
