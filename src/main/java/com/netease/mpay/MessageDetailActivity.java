/*
 * Opens one mailbox message in a web view. On the first resume, loadMessage looks up the account's
 * record and its daily cache in the local store and finds the entry whose key came in through the
 * KeyIntent. When the entry's flag is set, it first fetches a token through AuthTask. markRead
 * then persists the entry as read and hands it to the callback, which builds the page request with
 * buildRequest and loads it. Failures either restart login or show the reason in a dialog whose
 * button finishes the screen.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DailyCache;
import com.netease.mpay.cache.model.KeyValueItem;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.TimedEntry;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.KeyIntent;
import com.netease.mpay.intent.ReloginIntent;
import com.netease.mpay.login.AuthTask;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

public class MessageDetailActivity extends BaseWebViewPresenter {
    /**
     * Callback for the message detail loading process.
     *
     * This interface defines the callback methods that are invoked during the
     * different stages of loading a message detail. It handles success cases,
     * error cases, and cases where the user has to log in again.
     */
    private interface MessageDetailCallback {
        /**
         * Called when the user has to log in again.
         */
        void onRetry();

        /**
         * Called when the message is ready.
         *
         * @param entry The timed entry containing the message.
         * @param token The token for loading the message content, or null.
         */
        void onMessageReady(TimedEntry entry, String token);

        /**
         * Called when an error occurs.
         *
         * @param error The error message.
         */
        void onError(String error);
    }

    /**
     * Shared by the static decode below; each call picks a slice by start and end index plus a
     * key.
     */
    private static short[] encoded = {2059, 2070, 2076, 2068, 2074, 2059, 7037, 7034, 7034, 7025, 7014, 6953, 6949, 8942,
            2141, 2112, 2122, 2114, 2124, 2141, 2620, 7490, 7472, 7475, 7485, 7480, 7433, 7438, 7440, 7526, 7548};
    private Resources resources;
    private DialogHelper dialog;
    /**
     * Guards onResume so the message is looked up and loaded only once per instance, even though
     * onResume runs every time the screen returns to the front.
     */
    private boolean loaded;
    private final String tag = decode(0, 6, 2175);

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public MessageDetailActivity(FragmentActivity activity) {
        super(activity);
    }

    private void retryLogin() {
        if (!isFinished()) {
            new ReloginIntent().start(activity);
        }
    }

    private IntentTypes buildRequest(String url, String token) {
        // A null url yields a null request, which the caller passes straight to loadRequest.
        if (null == url) {
            return null;
        }
        String extra = decode(6, 13, 6932);
        String joiner = decode(13, 14, 8904);
        String extraQuery = extra;
        // The token part is appended only for a non-null token. It follows the fixed extra query
        // and is joined to it by the single joiner character.
        if (null != token) {
            extraQuery += joiner + decode(14, 20, 2089) + decode(20, 21, 2561) + token;
        }
        String separator = decode(21, 22, 7549);
        // If the url does not yet contain the separator character, that character starts the
        // query; otherwise the joiner appends to the existing one.
        url = url + (!url.contains(separator) ? separator : joiner) + extraQuery;
        String logMessage = decode(22, 31, 7516) + (null != token ? url.substring(0, url.length() - token.length()) : url);
        Logger.log(logMessage);
        // The request always uses the STANDARD label type and the same account identifiers that
        // the store lookup used.
        return new IntentTypes(activity, ((KeyIntent) intentArgs).getFirst(), ((KeyIntent) intentArgs).getSecond(), IntentTypes.LoginLabelType.STANDARD).setUrl(url);
    }

    private void loadMessage(final MessageDetailCallback callback) {
        AccountStore store = new AccountStore(activity, ((KeyIntent) intentArgs).getFirst());
        Record record = store.getRecordStore().getAccount(((KeyIntent) intentArgs).getSecond());
        final DailyCache daily = store.getProfileStore().loadProfile(record.content);
        // Every entry whose key matches is processed. The loop does not stop at the first match,
        // so duplicate keys would each trigger a load and a callback.
        for (final TimedEntry entry : daily.items) {
            if (!entry.key.equals(((KeyIntent) intentArgs).key)) {
                continue;
            }
            // Flagged entries need a token from AuthTask before they can be shown; unflagged ones
            // go straight to markRead with a null token.
            if (entry.flag) {
                AuthTask task = new AuthTask(activity, ((KeyIntent) intentArgs).getFirst(), ((KeyIntent) intentArgs).getSecond(),
                        new ApiCallback<SimpleResponse>() {
                            @Override
                            public void onSuccess(SimpleResponse resp) {
                                markRead(store, daily, record, resp.token, entry, callback);
                            }

                            @Override
                            public void onFailure(ErrorType type, String reason) {
                                if (null == callback) {
                                    return;
                                }
                                // NEED_LOGIN maps to onRetry, which restarts login; every other
                                // error type passes the reason text to onError.
                                switch (type) {
                                    case NEED_LOGIN:
                                        callback.onRetry();
                                        break;
                                    default:
                                        callback.onError(reason);
                                        break;
                                }
                            }
                        });
                task.init().start();
            } else {
                markRead(store, daily, record, null, entry, callback);
            }
        }
    }

    private void markRead(AccountStore store, DailyCache daily, Record record, String token, TimedEntry entry, MessageDetailCallback callback) {
        // Only an unread entry (status 0) is rewritten. The whole daily cache is saved back under
        // the record's content key, and a key-value item records the entry key with count 1.
        // Already-read entries skip both writes but still reach the callback.
        if (entry.status == 0) {
            entry.status = 1;
            store.getProfileStore().saveProfile(record.content, daily);
            KeyValueItem item = new KeyValueItem();
            item.name = entry.key;
            item.count = entry.status;
            store.getUserDataStore().addUserExtra(record.content, item);
        }
        if (callback != null) {
            callback.onMessageReady(entry, token);
        }
    }

    protected KeyIntent createParams(Intent intent) {
        return new KeyIntent(intent);
    }

    @Override
    protected Options createWebViewOptions() {
        return new Options(((KeyIntent) intentArgs).getArgs());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = activity.getResources();
        super.setTitle(resources.getString(R.string.netease_mpay__set_message_detail));

        dialog = new DialogHelper(activity);
        loaded = false;
    }

    @Override
    protected IntentArgs createBaseParams(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            return;
        }
        loaded = true;
        loadMessage(new MessageDetailCallback() {
            @Override
            public void onRetry() {
                retryLogin();
            }

            @Override
            public void onMessageReady(TimedEntry entry, String token) {
                // The token is forwarded only when the entry is flagged and a token arrived;
                // otherwise the request is built without the token part.
                load(buildRequest(entry.message, !entry.flag || token == null ? null : token));
            }

            @Override
            public void onError(String message) {
                // Callbacks can arrive after the screen has finished, in which case nothing is
                // shown.
                if (isFinished()) {
                    return;
                }
                // A non-empty reason is shown in a dialog whose return button finishes the screen;
                // a null or empty reason finishes it directly.
                if (message != null && !message.equals("")) {
                    dialog.showDismissibleMessageWithListener(message, resources.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            activity.finish();
                        }
                    });
                } else {
                    activity.finish();
                }
            }
        });
    }

}
