/*
 * Runs a linked payment in a web-view page for the pay record named by the intent. onCreate loads
 * the record, sets up the title bar and calls the subclass's retry, which obtains a LinkResponse.
 * loadLink or loadLinkWithParams then builds a TaskGate and either starts it with the URL at once
 * or loads the URL in the web view until a navigation matches urlPattern. The gate is cancelled on
 * pause, tried again on resume and told when the page is shown or hidden. Every outcome leaves through
 * PayResultDispatcher as a failure, a channel error or unknown.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.plugin.Callback;
import com.netease.mpay.server.response.LinkResponse;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.webview.WebViewPageBase;

import org.json.JSONObject;

public abstract class AbstractLinkPayView extends WebViewPageBase {
    protected Record payInfo;
    protected PayResultDispatcher presenter;
    /**
     * The gate that opens the payment URL. It is replaced on every load call and driven by resume,
     * pause, trigger changes and matching web navigations.
     */
    protected ViewUtils.TaskGate linkTask;
    /**
     * Kept so that shouldOverrideUrlLoading can compare later navigations with its urlPattern. It
     * is set before the web view starts loading.
     */
    private LinkResponse linkResponse;
    private LoadingDialog loadingDialog;

    public AbstractLinkPayView(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__channel_link_pay, R.id.netease_mpay__link_pay_webview);
        CompatUtils.applyLoginTheme(activity);
    }

    /**
     * Confirming reports the LINK_PAY result as unknown, and the other button gets no listener.
     * Nothing is shown once the activity is finishing.
     */
    private void showQuitConfirm() {
        if (isFinishing()) {
            return;
        }

        final DialogHelper dialogHelper = new DialogHelper(activity);
        String msg = activity.getString(R.string.netease_mpay__mpay_trade_quit_tip);
        String positiveName = activity.getString(R.string.netease_mpay__continue);
        String negativeName = activity.getString(R.string.netease_mpay__return);
        dialogHelper.showConfirm(msg, positiveName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
            }
        }, negativeName, null, true);
    }

    abstract boolean canShowPage();
    abstract void retry();
    protected ChannelPayArgs parseIntent(Intent intent) {
        return new ChannelPayArgs(intent);
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PayResultDispatcher(activity, intentArgs);

        // The record is looked up by id in the store of the game named by the intent. intentArgs
        // is cast to ChannelPayArgs, which parseIntent provides.
        payInfo = new AccountStore(activity, ((ChannelPayArgs) intentArgs).getGameId()).getRecordStore().getAccount(((ChannelPayArgs) intentArgs).getUserId());

        // Without a record or its token, the page reports a login-expired failure and returns
        // before retry, so no link is ever requested.
        if (payInfo == null || TextUtils.isEmpty(payInfo.subtitle)) {
            presenter.notifyLogout(IntentResult.LoginStage.LINK_PAY, activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
            return;
        }

        ((TextView) activity.findViewById(R.id.netease_mpay__title_text)).setText(((ChannelPayArgs) intentArgs).payChannel.channelName);

        // Close is hidden and back shows the quit confirm, so every way out goes through
        // showQuitConfirm.
        activity.findViewById(R.id.netease_mpay__title_close).setVisibility(View.GONE);
        View titleBack = activity.findViewById(R.id.netease_mpay__title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showQuitConfirm();
            }
        }.useClickListener());

        // The same retry runs again from the retry button in showError.
        retry();
    }

    /**
     * Titles reported by the web page are ignored, so the channel name set in onCreate stays.
     */
    @Override
    public void changeNavigationTitle(String title) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume completes the gate if it is ready and pause marks it ready. Both calls are skipped until a
        // link has been loaded.
        if (linkTask != null) {
            linkTask.complete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (linkTask != null) {
            linkTask.ready();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed after the base handling, and leaving goes through the
        // quit confirm.
        super.onBackPressed();
        showQuitConfirm();
        return true;
    }

    /**
     * Fatal errors end with a failure. RETRYABLE ones offer a retry, where cancel reports a
     * channel error. Every other type reports a channel error at once.
     */
    protected void showError(ApiCallback.ErrorType errorType, final String message) {
        if (errorType.isFatal()) {
            presenter.notifyLogout(IntentResult.LoginStage.LINK_PAY, message);
        } else if (ApiCallback.ErrorType.RETRYABLE == errorType) {
            getDialogHelper().showConfirm(message, this.activity.getString(R.string.netease_mpay__retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retry();
                        }
                    }, this.activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.notifyChannelError(IntentResult.LoginStage.LINK_PAY, message);
                        }
                    }, false);
        } else {
            presenter.notifyChannelError(IntentResult.LoginStage.LINK_PAY, message);
        }
    }

    @Override
    public boolean onClose() {
        showQuitConfirm();
        return true;
    }

    protected void loadLink(final LinkResponse response) {
        // A missing response or URL ends the page with a channel error that carries no message.
        if (response == null || TextUtils.isEmpty(response.url)) {
            presenter.notifyChannelError(IntentResult.LoginStage.LINK_PAY, null);
            return;
        }

        linkTask = new ViewUtils.TaskGate<String>() {
            @Override
            public void onExecute() {
                presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
            }

            @Override
            public boolean checkCondition(String url) {
                // setFlags changes only the bits in the mask, so this clears FLAG_FULLSCREEN and
                // does not set FLAG_FORCE_NOT_FULLSCREEN.
                Window window = activity.getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The loading dialog is dismissed first. canShowPage is checked before openUrl, so
                // a false result leaves the URL unopened.
                return canShowPage() && ViewUtils.openUrl(activity, url);
            }
        };
        linkResponse = response;

        if (TextUtils.isEmpty(response.urlPattern) || response.url.matches(response.urlPattern)) {
            linkTask.start(response.url);
            return;
        }

        // A cancelable dialog covers the web view while it loads. Cancelling reports the result as
        // unknown, and checkCondition dismisses the dialog when the gate proceeds.
        loadingDialog = LoadingDialog.create(activity, true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
            }
        });
        loadingDialog.show();
        webView.loadUrl(response.url);
    }

    /**
     * Same flow as loadLink, but when the gate proceeds it hands params to the plugin executor
     * instead of opening the URL. params must not be null.
     */
    protected void loadLinkWithParams(final LinkResponse response, final JSONObject params, final String pageTag) {
        if (response == null || TextUtils.isEmpty(response.url)) {
            presenter.notifyChannelError(IntentResult.LoginStage.LINK_PAY, null);
            return;
        }

        linkTask = new ViewUtils.TaskGate<String>() {
            @Override
            public void onExecute() {
                presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
            }

            private static short[] encodedChars = new short[]{7228, 7201, 7216, 7208, 7292, 7218, 7229, 7230, 7204, 7221, 7293, 7216, 7201, 7201, 7229, 7208, 7169, 7216, 7208, 7174, 7224, 7205, 7225, 7188, 7209, 7220, 7218, 7204, 7205, 7230, 7203, 7293, 7169, 7216, 7208, 7171, 7220, 7202, 7204, 7229, 7205, 7184, 7218, 7205, 7224, 7207, 7224, 7205, 7208, 7295, 7224, 7202, 7186, 7229, 7230, 7204, 7221, 7190, 7216, 7228, 7220, 7174, 7177, 7169, 7216, 7208, 7295, 7224, 7231, 7207, 7230, 7226, 7220, 7289, 7205, 7203, 7204, 7220, 7293, 7281, 7230, 7203, 7221, 7220, 7203, 7192, 7221, 7288};
            // Decodes an XOR-obfuscated string from encodedChars.
            private static String decodeString(int start, int len, int seed) {
                char[] chars = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ seed);
                }
                return new String(chars);
            }
            @Override
            public boolean checkCondition(String url) {
                Window window = activity.getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // When a tip callback is registered, a message is logged and the callback is told
                // the result is true for pageTag.
                if (PayResultPresenter.tipCallback != null) {
                    Logger.log(decodeString(0x0, 0x58, 7249));
                    PayResultPresenter.tipCallback.accept(true, pageTag);
                }

                // Whatever code the plugin returns, the page logs it with the data, reports the
                // result as unknown and closes.
                MPayBridge.getInstance().getPluginExecutor().execute(params.toString(), new Callback() {
                    private static short[] encodedChars = new short[]{25717, 25704, 25721, 25697, 25653, 25723, 25716, 25719, 25709, 25724, 25652, 25721, 25704, 25704, 25716, 25697, 25672, 25721, 25697, 25679, 25713, 25708, 25712, 25693, 25696, 25725, 25723, 25709, 25708, 25719, 25706, 25652, 15286, 11257, 311, 10944, 25717, 25704, 25721, 25697, 1021, -4102, 6859, 900, 25652, 25706, 25725, 25708, 25677, 25718, 25715, 25718, 25719, 25711, 25718, 25652, 25713, 25634, 21459, 21403, 21458};
                    // Decodes an XOR-obfuscated string from encodedChars.
                    private static String decodeString(int start, int len, int seed) {
                        char[] chars = new char[len - start];
                        for (int i = 0; i < len - start; i++) {
                            chars[i] = (char) (encodedChars[start + i] ^ seed);
                        }
                        return new String(chars);
                    }
                    public void invoke(int code, String data) {
                        Logger.log(decodeString(0x0, 0x3a, 25624) + code + decodeString(0x3a, 0x3d, 21480) + data);
                        presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
                        activity.finish();
                    }
                });
                // Always returns true, so unlike loadLink this gate does not consult canShowPage.
                return true;
            }
        };
        linkResponse = response;

        if (TextUtils.isEmpty(response.urlPattern) || response.url.matches(response.urlPattern)) {
            linkTask.start(response.url);
            return;
        }

        loadingDialog = LoadingDialog.create(activity, true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.notifyUnknown(IntentResult.LoginStage.LINK_PAY);
            }
        });
        loadingDialog.show();
        webView.loadUrl(response.url);
    }

    @Override
    public void onVisibilityChanged(boolean triggered) {
        super.onVisibilityChanged(triggered);
        if (linkTask != null) {
            linkTask.onResult(triggered);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A navigation whose URL fully matches urlPattern is kept out of the web view and passed
        // to the gate, even when no gate exists. Other URLs go to the base handling.
        if (!TextUtils.isEmpty(url) && url.matches(linkResponse.urlPattern)) {
            if (linkTask != null) {
                linkTask.start(url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
