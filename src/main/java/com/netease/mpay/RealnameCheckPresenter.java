/*
 * Resolves one user-center entry for the logged-in account and, after the entry screen returns,
 * reports the account's real-name status to the request callback. onCreate validates the request
 * and the stored account record. It then either opens the entry directly when logoutRequired is
 * set, or fetches the user-center config and looks up the entry whose id equals sessionId.
 * showRealnameMessage launches the entry screen with request code 10 or 7, and onActivityResult
 * routes both into proceedOrClose. Only one particular sessionId goes on to verifyRealname. Every
 * failure path finishes the activity before calling onFailure with a numeric code.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.aas.AASProxy;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.UCEntryIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.RealnameCheckTask;
import com.netease.mpay.login.UserCenterConfigTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.server.response.ListResponse;

import java.util.ArrayList;
import java.util.List;

public class RealnameCheckPresenter extends BaseActivity implements ApiCallback<ListResponse> {
    /**
     * Encoded characters that decryptString slices into the two strings this class compares
     * sessionId against (entries 0–12 and 12–17).
     */
    private static short[] keyTable = {3850, 3853, 3852, 3872, 3853, 3866, 3870, 3859, 3857, 3870, 3858, 3866, 4203, 4194,
            4223, 4216, 4192};

    // Decodes a slice of the key table, XOR-ing each value with the given key
    private static String decryptString(int start, int end, int xorKey) {
        // The output length is end minus start, and each char is the table value XOR-ed with
        // xorKey; end past the table length throws ArrayIndexOutOfBoundsException.
        char output[] = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            output[i] = (char) (keyTable[i + start] ^ xorKey);
        }
        return new String(output);
    }

    /**
     * SessionIds in this list are rejected in onCreate with error 5; inside the initializer its
     * own keyTable and decryptString shadow the outer ones.
     */
    private static final List<String> blockedTypes = new ArrayList<String>() {
        private static short[] keyTable = {7657, 7656, 7677, 7650, 7678, 7652, 7673, 3024, 3010, 3026, 3012, 3011, 3048,
                3029, 3038, 3033, 3027, 1094, 1098, 1090, 1095, 6021, 6022, 6022, 6023, 6017, 6018, 6016, 6024, 7788,
                7791, 7783, 7791, 7797, 7796};

        {
            // Five contiguous slices cover the whole 35-entry table: 0–7, 7–17, 17–21, 21–29 and
            // 29–35.
            add(decryptString(0, 7, 7565));
            add(decryptString(7, 17, 2999));
            add(decryptString(17, 21, 1067));
            add(decryptString(21, 29, 6115));
            add(decryptString(29, 35, 7680));
        }

        // Decodes a slice of this list's own key table, XOR-ing each value with the given key
        private static String decryptString(int start, int end, int xorKey) {
            char output[] = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                output[i] = (char) (keyTable[i + start] ^ xorKey);
            }
            return new String(output);
        }
    };

    private Record account;
    private SessionState userSettings;

    public RealnameCheckPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected UCEntryIntent createRequest(Intent intent) {
        return new UCEntryIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // Codes 7 and 10 are exactly the ones showRealnameMessage launches with; any other code
        // ends with failure 1000.
        switch (requestCode) {
        case 7:
        case 10:
            proceedOrClose();
            break;
        default:
            finishWithFailure(1000);
            break;
        }
    }

    private void proceedOrClose() {
        // Only the sessionId matching the string decoded from entries 0–12 triggers the real-name
        // check; any other entry closes the screen and reports onClose instead of a status.
        if (TextUtils.equals(((UCEntryIntent) intentArgs).sessionId, decryptString(0, 12, 3967))) {
            verifyRealname();
        } else {
            activity.finish();
            if (((UCEntryIntent) intentArgs).callback != null) {
                ((UCEntryIntent) intentArgs).callback.onClose();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request fields are checked before any storage is touched, and each missing piece, as
        // well as a blocked sessionId, fails with code 5.
        if (((UCEntryIntent) intentArgs).getFirst() == null || TextUtils.isEmpty(((UCEntryIntent) intentArgs).sessionId) || ((UCEntryIntent) intentArgs).callback == null || blockedTypes.contains(((UCEntryIntent) intentArgs).sessionId)) {
            finishWithFailure(5);
            return;
        }

        AccountStore accountStore = new AccountStore(activity, ((UCEntryIntent) intentArgs).getFirst());
        account = accountStore.getRecordStore().getRecord(((UCEntryIntent) intentArgs).getSecond());
        // A missing, logged-out or token-invalid record fails with code 2.
        if (account == null || !account.checked || !account.visible) {
            finishWithFailure(2);
            return;
        }

        userSettings = accountStore.getUserCache().loadSessionState();

        // logoutRequired uses sessionId as given and skips the config lookup that otherwise confirms
        // the entry exists.
        if (((UCEntryIntent) intentArgs).logoutRequired) {
            showRealnameMessage(((UCEntryIntent) intentArgs).sessionId);
        } else {
            // This presenter is the callback, so the result arrives in onSuccess or onFailure
            // below.
            new UserCenterConfigTask(
                    activity,
                    ((UCEntryIntent) intentArgs).getFirst(),
                    ((UCEntryIntent) intentArgs).getSecond(),
                    this
            ).withProgress().execute();
        }
    }

    /**
     * The activity finishes first, then onFailure is called; a null callback is tolerated here.
     */
    private void finishWithFailure(int error) {
        activity.finish();
        if (((UCEntryIntent) intentArgs).callback != null) {
            ((UCEntryIntent) intentArgs).callback.onFailure(error);
        }
    }

    private void showRealnameMessage(String messageType) {
        // The type matching the string decoded from entries 12–17 opens the entry by token with
        // the saved session token under code 10; any other type is passed as the user id under
        // code 7.
        if (decryptString(12, 17, 4109).equals(messageType)) {
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.OPEN_ENTRY, new AccountIntent(((UCEntryIntent) intentArgs).getParams(), IntentTypes.LoginLabelType.BY_TOKEN).setToken(userSettings.token), null, 10);
        } else {
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.OPEN_ENTRY, new AccountIntent(((UCEntryIntent) intentArgs).getParams(), IntentTypes.LoginLabelType.BY_ENTRY).setUserId(messageType), null, 7);
        }
    }

    @Override
    public void onFailure(ApiCallback.ErrorType type, String message) {
        // Every fetch error maps to failure 1, whatever its type or message.
        finishWithFailure(1);
    }

    @Override
    public void onSuccess(ListResponse response) {
        AppCache.AppEntry notificationStatus = null;
        // Linear search for the first entry whose id equals sessionId; later duplicates are
        // ignored, and no match fails with code 3.
        for (AppCache.AppEntry status : response.appCache.entries) {
            if (TextUtils.equals(((UCEntryIntent) intentArgs).sessionId, status.id)) {
                notificationStatus = status;
                break;
            }
        }
        if (notificationStatus == null) {
            finishWithFailure(3);
        } else {
            showRealnameMessage(notificationStatus.id);
        }
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return createRequest(intent);
    }

    /**
     * Four outcomes: no record fails with 1000, and isModeTwo reports the cached active and mode
     * without a network call.
     */
    private void verifyRealname() {
        if (account == null) {
            finishWithFailure(1000);
        } else if (account.isModeTwo()) {
            activity.finish();
            ((UCEntryIntent) intentArgs).callback.onRealnameStatus(account.active, account.mode);
        } else if (((UCEntryIntent) intentArgs).loginRequired) {
            activity.finish();
            ((UCEntryIntent) intentArgs).callback.onRealnameStatus(null, null);
            AASProxy.getInstance().checkRealnameStatus(
                    account.content,
                    ServerConfig.mapState(account.state),
                    null
            );
        } else {
            // Otherwise a USER_CENTER RealnameCheckTask runs; failure reports null status, and
            // success reports the response's active and mode.
            new RealnameCheckTask(activity, ((UCEntryIntent) intentArgs).getFirst(), ((UCEntryIntent) intentArgs).getSecond(), RealnameCheckTask.Mode.USER_CENTER, new RealnameCheckTask.Callback() {
                @Override
                public void onFailure(ApiCallback.ErrorType errorType, String errorMessage) {
                    activity.finish();
                    ((UCEntryIntent) intentArgs).callback.onRealnameStatus(null, null);
                }

                @Override
                public void onSuccess(RealnameResponse response) {
                    activity.finish();
                    ((UCEntryIntent) intentArgs).callback.onRealnameStatus(response.active, response.mode);
                    // Null response fields get defaults here: verified false, active true, mode 0;
                    // the empty string, both false flags and -1 are passed as written.
                    AASProxy.getInstance().updateRealnameStatus(
                            account.content,
                            ServerConfig.mapState(account.state),
                            "",
                            false,
                            false,
                            response.verified == null ? false : response.verified,
                            response.active == null ? true : response.active,
                            -1,
                            response.mode == null ? 0 : response.mode
                    );
                }
            }).withLoading().execute();
        }
    }
}
