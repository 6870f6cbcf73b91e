/*
 * Drives a web-view Weibo login page. onCreate stores the activity's resources, sets the page
 * title, builds a login URL from the AuthIntent arguments, loads it and logs a Weibo event. The
 * loginAborted and loginCompleted flags, both reset in startLogin, decide what closeWindow does:
 * deliver an AnalyticsReporter result to the activity at once, or ask the user to confirm
 * quitting. The resources and dialog fields are set in onCreate and startLogin, so showTitle and
 * confirmQuit must not run before them.
 */
package com.netease.mpay;

import android.content.DialogInterface;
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
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

public class WeiboLoginController extends BaseWebViewPresenter {

    /**
     * Created in startLogin; confirmQuit reads it, so it is null until startLogin has run.
     */
    private DialogHelper dialog;

    private Resources resources;
    /**
     * Together with loginCompleted this picks the closeWindow path: aborted or not completed
     * delivers a result directly, and completed without abort shows the quit confirmation.
     */
    private boolean loginAborted;
    private boolean loginCompleted;

    public WeiboLoginController(FragmentActivity activity) {
        super(activity);
    }

    private void startLogin() {
        dialog = new DialogHelper(activity);
        loginCompleted = false;
        loginAborted = false;
        // The label type is ALTERNATE when the AuthIntent's relaunch is set and STANDARD
        // otherwise; build gets null as its first argument, then the account name and the same
        // relaunch flag.
        load(new IntentTypes(activity,
                ((AuthIntent) intentArgs).getGameId(), ((AuthIntent) intentArgs).getUserId(),
                ((AuthIntent) intentArgs).relaunch ? IntentTypes.LoginLabelType.ALTERNATE :
                        IntentTypes.LoginLabelType.STANDARD).build(
                null,
                ((AuthIntent) intentArgs).accountName, ((AuthIntent) intentArgs).relaunch
        ));
    }

    private void showTitle() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_weibo_login_title));
    }

    private void confirmQuit() {
        dialog.showAlert(resources.getString(R.string.netease_mpay__login_oauth_quit_weibo_confirm),
                resources.getString(R.string.netease_mpay__quit),
                new DialogInterface.OnClickListener() {
                    // This listener has its own table, and its decodeString hides the class's
                    // static method of the same name inside onClick.
                    private final short[] encodedChars = {-28976, -28974, -28963, -28976, -28970, -28961};

                    // Decodes an XOR-masked string from this listener's own encodedChars.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; ++index) {
                            chars[index] = ((char) (encodedChars[start + index] ^ key));
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the quit delivers an AnalyticsReporter to the activity and
                        // then records the Weibo event pair.
                        AnalyticsReporter r = new AnalyticsReporter();
                        r.report(activity);
                        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(0, 6, -29005));
                    }
                },
                resources.getString(R.string.netease_mpay__login_oauth_do_continue),
                new DialogInterface.OnClickListener() {
                    // The continue button only dismisses the dialog; the final true is passed
                    // through to showAlert.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                true);
    }

    /**
     * createIntentArgs returns this object, and every (AuthIntent) params cast in the class
     * assumes params is of that type.
     */
    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    protected BaseWebViewPresenter.PageConfig getPageConfig() {
        // The page config holds the AuthIntent's launch values, not the URL that startLogin
        // builds and loads.
        return new BaseWebViewPresenter.PageConfig(((AuthIntent) intentArgs).getArgs());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before showTitle and startLogin, which both read resources.
        resources = activity.getResources();
        showTitle();
        startLogin();
        MCountTracker.reportLogEvent(activity, MCountTracker.EventKeys.WEIBO);
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return createParams(intent);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Runs after the base class's onFinish and records a Weibo event pair.
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(0, 7, 3391));
    }

    @Override
    public void closeWindow() {
        // Example: aborted false and completed false gives !loginCompleted true, so the result is
        // delivered without a dialog; only completed and not aborted reaches confirmQuit.
        if (loginAborted || !loginCompleted) {
            AnalyticsReporter r = new AnalyticsReporter();
            r.report(activity);
        } else {
            confirmQuit();
        }
        // Aborted and not completed get separate event values; a completed, not aborted login
        // reports nothing here.
        if (loginAborted) {
            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(7, 14, 27982));
        } else if (!loginCompleted) {
            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(14, 20, 20507));
        }
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Builds end minus start characters from entries start to end minus one; the ranges used
        // here, 0–7, 7–14 and 14–20, cover all 20 entries, and an end past 20 throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (WeiboLoginController.encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    /**
     * Read in slices by decodeString, each slice with its own key.
     */
    private static short[] encodedChars={3404, 3402, 3420, 3420, 3418, 3404, 3404, 27965, 27963, 27949, 27949, 27947, 27965, 27965, 20600, 20602, 20597, 20600, 20606, 20599};
}
