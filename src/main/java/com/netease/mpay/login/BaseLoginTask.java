/*
 * Base of the login tasks. Each login builds one request from the LoginContext (the device's
 * registration, the account in hand, the game's stores), BaseLoginTask sends it to the account
 * server, lets the subclass recover from a failed answer (onRequestError) and act on the account
 * answer (handleResponse), which usually ends in finishLogin: the account is saved in the game's
 * account list and the LoginCallback hears the user id and the answer.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordExtras;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.LoginResponse;

public abstract class BaseLoginTask extends BaseRequestTask<AccountResponse2> {
    /**
     * How a login runs: the account the user named (null for none), and whether the user has
     * already confirmed what the server asked.
     */
    public static class LoginConfig {
        public String accountName;
        public boolean confirmed;

        public LoginConfig() {
        }

        public LoginConfig(String accountName, boolean confirmed) {
            this.accountName = accountName;
            this.confirmed = confirmed;
        }
    }

    /**
     * Hears how a login ended. The task calls onSuccess or onError; each default hands on to the
     * next name in its chain, so a screen implements whichever one it knows (the last ones take
     * the answer as a LoginResponse).
     */
    public interface LoginCallback {
        default void onSuccess(String userId, AccountResponse2 response) {
            onLoginSuccess(userId, response);
        }

        default void onLoginSuccess(String userId, AccountResponse2 response) {
            onLoginSucceeded(userId, new LoginResponse(userId, response != null ? response.token : null, null));
        }

        default void onLoginSucceeded(String userId, LoginResponse response) {
            onSuccess(userId, response);
        }

        default void onSuccess(String userId, LoginResponse response) {
        }

        default void onError(ApiCallback.ErrorType errorType, String message) {
            onFailure(errorType, message);
        }

        default void onFailure(ApiCallback.ErrorType errorType, String message) {
            onLoginFailed(errorType, message);
        }

        default void onLoginFailed(ApiCallback.ErrorType errorType, String message) {
        }
    }

    /**
     * The session a login renews: the user's id and session token.
     */
    public static class UserSession {
        public String userId;
        public String token;
    }

    /**
     * What a login request is built from.
     */
    public class LoginContext {
        /**
         * This task, for its stores.
         */
        public final BaseLoginTask session = BaseLoginTask.this;
        public final AccountStore store;
        public final DeviceProfile device;
        public final UserSession user = new UserSession();
        public Record account;

        LoginContext(TaskContext tc) {
            this.store = new AccountStore(activity, gameId);
            this.device = tc.getDevice();
            setRecord(tc.getAccount());
        }

        /**
         * The account the login works with; its id and token make the session a login renews.
         */
        public void setRecord(Record record) {
            account = record;
            user.userId = record != null ? record.code : null;
            user.token = record != null ? SessionParams.getToken(record) : null;
        }
    }

    protected final LoginConfig loginConfig;
    /**
     * True when the logged-in account becomes the game's active login.
     */
    private final boolean remember;
    private final LoginCallback loginCallback;
    /**
     * Set by finishLogin: the id of the user the login ended with.
     */
    private String loggedInUserId;
    private TaskContext currentContext;

    public BaseLoginTask(Activity activity, String gameId, String appId, LoginConfig config, boolean remember,
                         LoginCallback callback) {
        super(activity, gameId, appId, null);
        this.loginConfig = config != null ? config : new LoginConfig();
        this.remember = remember;
        this.loginCallback = callback;
        withoutLogin();
    }

    @Override
    protected Object runInBackground(TaskContext tc) throws ServerException {
        currentContext = tc;
        LoginContext lc = new LoginContext(tc);
        BaseRequest request = buildRequest(lc);
        AccountResponse2 response;
        try {
            response = new ServerRequester<AccountResponse2>(activity, gameId, appId).request(request);
        } catch (ServerException e) {
            response = onRequestError(lc, e);
        }
        handleResponse(lc, response);
        return response;
    }

    protected abstract BaseRequest buildRequest(LoginContext lc) throws ServerException;

    /**
     * A failed answer; a login that can recover returns the answer of its retry, the others
     * rethrow.
     */
    protected AccountResponse2 onRequestError(LoginContext lc, ServerException e) throws ServerException {
        throw e;
    }

    protected abstract void handleResponse(LoginContext lc, AccountResponse2 response);

    /**
     * Saves the logged-in account (with the extras of its login type) in the game's account list
     * and keeps its id for the callback.
     */
    protected void finishLogin(LoginContext lc, AccountResponse2 response, RecordExtras.ExtraOption option,
                               boolean visible) {
        Record record = new Record(response, true, visible);
        record.addExtraOption(option);
        currentContext.task.getAccountStore().saveAccount(record, appId, remember);
        lc.setRecord(record);
        loggedInUserId = record.code;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        notifyResult((TaskResult.Value<AccountResponse2>) result, loginCallback);
    }

    protected void notifyResult(TaskResult.Value<AccountResponse2> result, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (result.success) {
            callback.onSuccess(loggedInUserId, result.data);
        } else {
            callback.onError(result.errorType, result.message);
        }
    }
}
