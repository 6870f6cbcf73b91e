/*
 * A web-view presenter that runs a login flow for one channel and reports its lifecycle to
 * analytics. onCreate caches the resources, overrides the title from a string resource, resets the
 * outcome flags and launches the flow built by IntentTypes from the AuthIntent fields. Each page
 * load start reports one event pair, and closeWindow picks between two close events, or reports
 * none, from the handled and suppressClose flags. Event values are read back from the small
 * encoded table.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.MCountTracker.EventKeys;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

public class AppleLoginActivity extends BaseWebViewPresenter {

    /**
     * Set in onCreate before setAppleChannelTitle reads it; null until then.
     */
    private Resources resources;

    private DialogHelper loadingDialog;

    /**
     * In closeWindow, handled is checked before suppressClose, so it wins when both are true.
     */
    private boolean handled;
    private boolean suppressClose;

    /**
     * Holds three values at slices 0–7, 7–14 and 14–20, each with its own key.
     */
    private static short[] encodedStrings = { 3726, 3720, 3742, 3742, 3736,
            3726, 3726, 16698, 16700, 16682, 16682, 16684, 16698, 16698, 22515,
            22513, 22526, 22515, 22517, 22524 };

    // XOR-decodes the slice [offset, length) of the encoded table with the given key
    private static String decode(int offset, int length, int key) {

        char[] buffer = new char[length - offset];

        for (int i = 0; i < length - offset; ++i) {

            buffer[i] = (char) (encodedStrings[offset + i] ^ key);
        }

        return new String(buffer);
    }

    public AppleLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void closeWindow() {
        // The general report always runs, even on the path that returns early when suppressClose
        // is set.
        new AnalyticsReporter().report(activity);
        // When handled is true the slice 7–14 event is sent; when only suppressClose is true
        // nothing more is sent; otherwise the slice 14–20 event is sent.
        if (handled) {
            MCountTracker.reportEventPair(activity, EventKeys.APPLE_LOGIN, decode(7, 14, 16713));
        } else if (suppressClose) {
            return;
        } else {
            MCountTracker.reportEventPair(activity, EventKeys.APPLE_LOGIN, decode(14, 20, 22416));
        }
    }

    protected AuthIntent createLoginParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    protected Header createHeader() {
        // The cast depends on createParams producing an AuthIntent through createLoginParams.
        return new Header(((AuthIntent) intentArgs).getArgs());
    }

    private void startAppleLogin() {
        loadingDialog = new DialogHelper(activity);
        // Both flags are cleared before each launch so the outcome of an earlier attempt cannot
        // change which close event is reported.
        suppressClose = false;
        handled = false;
        // relaunch chooses the label type, true giving FULL_SCREEN and false giving WINDOWED,
        // and the same flag is passed again to build along with the account name.
        load(new IntentTypes(activity,
                        ((AuthIntent) intentArgs).getGameId(),
                        ((AuthIntent) intentArgs).getUserId(),
                        ((AuthIntent) intentArgs).relaunch ?
                                IntentTypes.LoginLabelType.FULL_SCREEN
                                : IntentTypes.LoginLabelType.WINDOWED)
                .build(null, ((AuthIntent) intentArgs).accountName, ((AuthIntent) intentArgs).relaunch));
    }

    private void setAppleChannelTitle() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_channel_apple));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = activity.getResources();
        // resources must already be assigned here, because setAppleChannelTitle reads it.
        setAppleChannelTitle();
        startAppleLogin();
        MCountTracker.reportLogEvent(activity, EventKeys.APPLE_LOGIN);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return createLoginParams(intent);
    }

    @Override
    protected void onLoadStarted() {
        super.onLoadStarted();
        // Sent on every load start, so a page that reloads reports this pair more than once.
        MCountTracker.reportEventPair(activity, EventKeys.APPLE_LOGIN, decode(0, 7, 3837));
    }
}
