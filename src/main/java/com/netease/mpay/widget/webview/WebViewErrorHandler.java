/*
 * Shows a dialog for a web view load error and decides what its button does. A known decoded
 * message is checked first. Then the WebViewClient error codes choose between a fatal dialog that
 * reports analytics, a proxy dialog and a retriable dialog. Every non-fatal dialog's button calls
 * onRetry, which each subclass implements.
 */
package com.netease.mpay.widget.webview;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.ViewUtils;

public abstract class WebViewErrorHandler {

    /**
     * errMssage must be non-null, because equals is called on it before the code is looked at.
     * errCode uses the negative WebViewClient error constants.
     */
    void showErrorDialog(final Activity activity, int errCode, String errMssage) {
        if (!ViewUtils.isActivityAlive(activity)) {
            DialogHelper dialog = new DialogHelper(activity);
            // The ok label is the button text for every dialog except the first, which uses the
            // return label.
            String title = activity.getString(R.string.netease_mpay__ok);

            // The message is compared first, so this dialog wins over any error code.
            if (errMssage.equals(dec(0, 47, 4300))) {
                dialog.showDismissibleMessageWithListener(activity.getString(R.string.netease_mpay__network_err_no_local_file),
                        activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRetry();
                            }
                        });
            } else if (errCode == -3 // unsupported auth scheme
                    || errCode == -4 // authentication error
                    || errCode == -10 // unsupported scheme
                    || errCode == -12 // malformed url
            ) {
                Logger.debug(dec(47, 68, 5040));
                dialog.showDismissibleMessageWithListener(activity.getString(R.string.netease_mpay__network_err_fatal),
                        title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fatal dialog's button sends an analytics report instead of
                                // retrying.
                                AnalyticsReporter analytics = new AnalyticsReporter();
                                analytics.report(activity);
                            }
                        });
            } else if (errCode == -5) {
                dialog.showDismissibleMessageWithListener(activity.getString(R.string.netease_mpay__network_err_proxy),
                        title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRetry();
                            }
                        });
            } else {
                // Every other code lands here, for example -2 (host lookup) or -8 (timeout).
                dialog.showDismissibleMessageWithListener(activity.getString(R.string.netease_mpay__network_err_retriable),
                        title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRetry();
                            }
                        });
            }
        }
    }

    /**
     * Called by the buttons of every dialog except the fatal one.
     */
    abstract void onRetry();

    // XOR-decodes encodedChars[start, end) with the given key
    private static String dec(int start, int end, int key) {
        char[] ca = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ca[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(ca);
    }

    private static short[] encodedChars = {4266, 4261, 4256, 4265, 4342, 4323, 4323, 4323, 4269, 4258, 4264, 4286, 4259, 4261,
            4264, 4243, 4269, 4287, 4287, 4265, 4280, 4323, 4258, 4265, 4280, 4265, 4269, 4287, 4265, 4243, 4257, 4284,
            4269, 4277, 4323, 4256, 4259, 4269, 4264, 4261, 4258, 4267, 4322, 4260, 4280, 4257, 4256, 5018, 5018, 5018,
            5008, 5109, 5090, 5090, 5119, 5090, 5103, 5106, 5105, 5108, 5103, 5093, 5090, 5116, 5008, 5018, 5018, 5018};
}
