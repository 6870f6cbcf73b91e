/*
 * Shows an OAuth login page in a web view, driven by an AuthIntent parsed from the launching
 * Intent. onCreate hides the action bar, reads the stored account info for the game, sets the
 * channel title and starts the login load, which resets the outcome flags and builds the request
 * from the intent's game id, user, login data and relogin flag. onStart and closeWindow record
 * tracker events whose tags come from decode.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

public class OAuthLoginPage extends BaseWebViewPresenter {
    /**
     * Read once in onCreate from the account store for the intent's game id.
     */
    private AccountInfo response;
    /**
     * Reset together with failed on every startLogin; closeWindow reads both to choose which event
     * to track.
     */
    private boolean closed;
    private boolean failed;

    public OAuthLoginPage(FragmentActivity context) {
        super(context);
    }

    /**
     * Every cast of intentArgs to AuthIntent in this class relies on createIntentParams delegating
     * here.
     */
    protected com.netease.mpay.intent.AuthIntent parseIntent(Intent intent) {
        return new com.netease.mpay.intent.AuthIntent(intent);
    }

    @Override
    protected State createState() {
        return new State(((com.netease.mpay.intent.AuthIntent) intentArgs).getArgs());
    }

    private com.netease.mpay.widget.DialogHelper loadingDialog;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CompatUtils.hideActionBar(activity,
                activity.getWindow());

        response = com.netease.mpay.server.response.AccountStore.getInstance(activity,
                ((com.netease.mpay.intent.AuthIntent) intentArgs).getGameId()).getAccountInfo(25);

        // Must be assigned before showChannelName, which reads resources and would otherwise throw
        // a NullPointerException.
        resources = activity.getResources();
        showChannelName();
        startLogin();

        MCountTracker.reportLogEvent(activity, MCountTracker.EventKeys.OAUTH_LOGIN);
    }

    @Override
    protected com.netease.mpay.intent.IntentArgs createIntentParams(Intent intent) {
        return parseIntent(intent);
    }

    private void startLogin() {
        loadingDialog = new com.netease.mpay.widget.DialogHelper(activity);

        closed = false;
        failed = false;

        // The relogin flag both picks the RELOGIN or LOGIN label and is passed again to build.
        load(new com.netease.mpay.login.IntentTypes(activity,
                ((com.netease.mpay.intent.AuthIntent) intentArgs).getGameId(),
                ((com.netease.mpay.intent.AuthIntent) intentArgs).getUserId(),
                ((com.netease.mpay.intent.AuthIntent) intentArgs).relaunch ? com.netease.mpay.login.IntentTypes.LoginLabelType.RELOGIN : com.netease.mpay.login.IntentTypes.LoginLabelType.LOGIN)
                .build(null,
                        ((com.netease.mpay.intent.AuthIntent) intentArgs).accountName,
                        ((com.netease.mpay.intent.AuthIntent) intentArgs).relaunch));
    }

    private void showChannelName() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_channel_neteaseoauth));
    }

    @Override
    public void onStart() {
        super.onStart();
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.OAUTH_LOGIN,
                decode(0, 7, 2018));
    }

    public void closeWindow() {
        new com.netease.mpay.intent.AnalyticsReporter().report(activity);

        // The report above always runs; failed is checked before closed, and when neither is
        // failed and closed is true no event is tracked.
        if (failed) {
            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.OAUTH_LOGIN,
                    decode(7, 14, 20967));
        } else if (!closed) {
            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.OAUTH_LOGIN,
                    decode(14, 20, 27843));
        } else {
            return;
        }
    }

    /**
     * Holds three runs of entries, indices 0–6, 7–13 and 14–19, each decoded with its own key.
     */
    private static short[] encodedStrings = {1937, 1943, 1921, 1921, 1927, 1937, 1937, 20884, 20882, 20868, 20868, 20866, 20884,
            20884, 27808, 27810, 27821, 27808, 27814, 27823};

    // Decodes the XOR-obfuscated characters of encodedStrings in [arrayIndex, length).
    private static String decode(int arrayIndex, int length, int rowKey) {
        // length is an exclusive end index, not a count, so decode(14, 20, key) yields 20 − 14 = 6
        // characters.
        char[] chars = new char[length - arrayIndex];
        for (int i = 0; i < length - arrayIndex; i++) {
            chars[i] = (char) (encodedStrings[arrayIndex + i] ^ rowKey);
        }
        return new String(chars);
    }
}
