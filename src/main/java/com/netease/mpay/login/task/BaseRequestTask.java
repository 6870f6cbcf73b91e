/*
 * Base of the SDK's server tasks. A task is made for one game (gameId) and an account or channel
 * (appId, which subclasses also call channelId or accountId); execute runs runInBackground with a
 * TaskContext, on a worker thread unless async is off, and hands the outcome to onTaskFinished on
 * the main thread, which reports it to the ApiCallback. The context gives the account the task
 * works for and the game's account store; a task that needs a logged-in account fails with a
 * login-expired error when there is none. enableProgress shows a loading dialog while it runs.
 */
package com.netease.mpay.login.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.account.cache.AccountRecordStore;
import com.netease.mpay.account.cache.SharedPrefsStore;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.FallbackDeviceIdProvider;
import com.netease.mpay.widget.ViewUtils;

public abstract class BaseRequestTask<T> {
    protected final Activity activity;
    protected final String gameId;
    /**
     * The account or channel the task runs for; the three names are the same value.
     */
    protected String appId;
    protected String channelId;
    protected String accountId;
    private final ApiCallback<T> listener;
    private boolean async = true;
    private boolean needLogin = true;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    /**
     * What runInBackground works with: the task itself (for its stores) and the account it runs
     * for, which the task may replace with setAccount.
     */
    public class TaskContext {
        public final BaseRequestTask<T> task = BaseRequestTask.this;
        public final AccountStore store;
        private Record account;

        TaskContext(AccountStore store, Record account) {
            this.store = store;
            this.account = account;
        }

        public Record getAccount() {
            return account;
        }

        public Record getUser() {
            return account;
        }

        public void setAccount(Record account) {
            this.account = account;
        }

        /**
         * This device's registration with the account server (its id is appId, its key token).
         */
        public DeviceProfile getDevice() {
            return store.loadAccount();
        }
    }

    public BaseRequestTask(Activity activity, String gameId, String appId, ApiCallback<T> listener) {
        this.activity = activity;
        this.gameId = gameId;
        this.appId = appId;
        this.channelId = appId;
        this.accountId = appId;
        this.listener = listener;
    }

    /**
     * Kept for the tasks that finish their setup before execute; the context itself is made when
     * the task runs, so it sees the store as it is then.
     */
    public BaseRequestTask<T> init() {
        return this;
    }

    // init under the name the guest login calls it by.
    public BaseRequestTask<T> prepare() {
        return init();
    }

    public void enableProgress() {
        showProgress = true;
    }

    public void disableProgress() {
        showProgress = false;
    }

    public void enableAsync() {
        async = true;
    }

    public void disableAsync() {
        async = false;
    }

    /**
     * The task needs no logged-in account, as for queries made before a login.
     */
    public void withoutLogin() {
        needLogin = false;
    }

    /**
     * The saved accounts of this task's game.
     */
    public AccountRecordStore getAccountStore() {
        return new AccountStore(activity, gameId).getRecordStore();
    }

    /**
     * The game's stored key pair.
     */
    public SharedPrefsStore getStorage() {
        return new AccountStore(activity, gameId).keyValueStore();
    }

    /**
     * Where this device's id comes from.
     */
    public FallbackDeviceIdProvider getDeviceInfo() {
        return new FallbackDeviceIdProvider();
    }

    public void start() {
        execute();
    }

    public void execute() {
        if (showProgress && !ViewUtils.isActivityAlive(activity)) {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.netease_mpay__loading), true, false);
        }
        if (!async) {
            finish(run());
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TaskResult.Value result = BaseRequestTask.this.run();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        }, "mpay-task").start();
    }

    @SuppressWarnings("unchecked")
    private TaskResult.Value run() {
        try {
            AccountStore store = new AccountStore(activity, gameId);
            Record account = store.getRecordStore().getRecord(appId);
            if (needLogin && account == null) {
                throw new ServerException.TokenError(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
            }
            return TaskResult.Value.success(runInBackground(new TaskContext(store, account)));
        } catch (ServerException e) {
            return TaskResult.Value.failure(e);
        } catch (Exception e) {
            Logger.logException(e);
            return TaskResult.Value.failure(e, activity.getString(R.string.netease_mpay__network_err_others));
        }
    }

    private void finish(TaskResult.Value result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        onTaskFinished(result, listener);
    }

    protected abstract Object runInBackground(TaskContext tc) throws ServerException;

    /**
     * Reports the outcome; subclasses wrap the listener to act on it first.
     */
    @SuppressWarnings("unchecked")
    protected void onTaskFinished(TaskResult.Value result, ApiCallback listener) {
        if (listener == null) {
            return;
        }
        if (result.success) {
            listener.onSuccess(result.data);
        } else {
            listener.onFailure(result.errorType, result.message);
        }
    }
}
