/*
 * Carries out a payment for a scanned code once the window first gains focus. It looks up the
 * account named by the pay target. With a record whose subtitle is set, a QR target is paid
 * through QrCodeScanner and confirmed with ConfirmApi, while a URL target returns an OrderResult
 * for the caller to fetch the order. Without such a record it either refuses (pay type 2 with
 * records of type 2 present) or asks the user to log in under request code 2. Every outcome ends
 * by starting a result intent, and the cancel paths also cancel the pending QR pay.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.BaseActivity;
import com.netease.mpay.LoginManager;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.OrderResult;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PaySuccessIntent;
import com.netease.mpay.intent.RestartLoginIntent;
import com.netease.mpay.intent.RetryLoginIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.server.response.QrCodeResponse;
import com.netease.mpay.widget.DialogHelper;
import com.netease.payconfirm.ConfirmApi;

public class QrCodePayPresenter extends BaseActivity {
    /**
     * Created in onCreate, only after the target passes its checks.
     */
    private QrCodeScanner scanner;
    private Resources resources;
    /**
     * Reset in onCreate and set on first focus, so the focus handler starts payment only once even
     * when focus returns after dialogs or the login page.
     */
    private boolean paymentStarted;

    /**
     * createParams returns this, so intentArgs is always a PayIntent.
     */
    protected PayIntent parseIntent(Intent extras) {
        return new PayIntent(extras);
    }

    @Override
    protected IntentArgs createParams(Intent extras) {
        return parseIntent(extras);
    }

    public QrCodePayPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Sets the loading layout and starts its rotate animation; onConfigurationChanged calls it
     * again to rebuild both.
     */
    private void showLoadingView() {
        activity.setContentView(R.layout.netease_mpay__loading);
        activity.findViewById(R.id.netease_mpay__loading_background).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__loading_rotate));
    }

    private void showErrorDialog(String message) {
        // No dialog is shown here: the page ends by starting a TokenResultIntent that carries the
        // message.
        new TokenResultIntent(message, false).start(activity);
    }

    private class PayCallback implements PaymentCallback {
        private final QrCodeResponse orderInfo;

        public PayCallback(QrCodeResponse orderInfo) {this.orderInfo = orderInfo;}

        @Override
        public void onFinish(int resultCode, PaymentResult result) {
            switch (resultCode) {
                case 0: {
                    new PaySuccessIntent().start(activity);
                    break;
                }
                case 1: {
                    showErrorDialog(resources.getString(R.string.netease_mpay__scancode_pay_failure));
                    break;
                }
                default: {
                    finishPayment(4 == resultCode);
                    break;
                }
            }
        }
    }

    private void startPayment() {
        AccountStore store = new AccountStore(activity, ((PayIntent) intentArgs).getUrl());
        DeviceProfile device = store.loadAccount();
        // A record is usable only when it is found and its subtitle is non-empty;
        // CodeScanLoginPresenter uses the same rule to choose its direct URL path.
        Record record = store.getRecordStore().getAccount(((PayIntent) intentArgs).target.getAccountId());
        if ((record != null) && !TextUtils.isEmpty(record.subtitle)) {
            if (((PayIntent) intentArgs).target instanceof PayIntent.QrTarget) {
                QrCodeResponse orderInfo = ((PayIntent.QrTarget) ((PayIntent) intentArgs).target).info;
                // The scanner pay is started first; confirmQrCodePay follows only when the order
                // carries a pay token.
                scanner.pay(orderInfo.orderId, device.ticket, record, null, new PayCallback(orderInfo));
                if (!TextUtils.isEmpty(orderInfo.payToken)) {
                    ConfirmApi.getInstance().confirmQrCodePay(orderInfo.payToken, orderInfo.orderId);
                }
            } else if (((PayIntent) intentArgs).target instanceof PayIntent.UrlTarget) {
                // For a URL target the page only returns an OrderResult; CodeScanLoginPresenter,
                // which opened it with request code 3, then fetches the order.
                new OrderResult().start(activity);
            }
        } else {
            // A QR target whose pay info type is 2, while at least one record of type 2 exists,
            // gets the no-pay-guest message; OK finishes and cancels the QR pay.
            if ((((PayIntent) intentArgs).target instanceof PayIntent.QrTarget) &&
                    ((PayIntent.QrTarget) ((PayIntent) intentArgs).target).info.payInfo.type == 2
                        && store.getRecordStore().getAccountsByType(2).size() > 0) {
                new DialogHelper(activity).showDismissibleMessageWithListener(
                        resources.getString(R.string.netease_mpay__scancode_err_no_pay_guest),
                        resources.getString(R.string.netease_mpay__ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishPayment(true);
                            }
                        });
            } else {
                // Otherwise the user is asked to log in. OK authenticates with request code 2 and
                // calls startPayment again on success, and cancel finishes and cancels the QR pay.
                // The other callback events are left empty.
                new DialogHelper(activity).showAlert(
                        resources.getString(R.string.netease_mpay__scancode_pay_no_account),
                        resources.getString(R.string.netease_mpay__ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginManager.getInstance().authenticate(activity, ((PayIntent) intentArgs).getLoginParams(),
                                        AuthRequestWrapper.AuthType.SCAN_CODE, null, null, new AuthenticationCallback() {
                                            @Override
                                            public void onLoginSuccess(User user) {
                                                startPayment();
                                            }

                                            @Override
                                            public void onCheckResult(boolean accountValid, boolean playerIdChanged) {

                                            }

                                            @Override
                                            public void onLoginFailed(int resultCode, String errMsg, LoginData loginData) {

                                            }

                                            @Override
                                            public void onLogout(String code, boolean offlineMode) {

                                            }

                                            @Override
                                            public void onReachAASTimeout() {

                                            }

                                            @Override
                                            public void onAASLeftTime(boolean isUnderage, long leftTime) {

                                            }

                                            @Override
                                            public void onRealNameVerified() {

                                            }

                                            @Override
                                            public void onDialogFinish() {

                                            }

                                            @Override
                                            public void onGuestBindSuccess(User user) {

                                            }
                                        }, Integer.valueOf(2));
                            }
                        },
                        resources.getString(R.string.netease_mpay__cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishPayment(true);
                            }
                        }, false);
            }
        }
    }

    /**
     * Restarts login and always cancels the pending QR pay, unlike finishPayment.
     */
    private void abortPayment() {
        new RestartLoginIntent().start(activity);
        cancelQrCodePay();
    }

    /**
     * Returns a RetryLoginIntent; the QR pay is cancelled only when userCancelled is true.
     */
    private void finishPayment(boolean userCancelled) {
        new RetryLoginIntent().start(activity);
        if (userCancelled) {
            cancelQrCodePay();
        }
    }

    private void cancelQrCodePay() {
        // Only QR targets with a non-empty pay token have a pay to cancel; URL targets are
        // skipped.
        if (((PayIntent) intentArgs).target instanceof PayIntent.QrTarget) {
            QrCodeResponse orderInfo = ((PayIntent.QrTarget) ((PayIntent) intentArgs).target).info;
            if (!TextUtils.isEmpty(orderInfo.payToken)) {
                ConfirmApi.getInstance().cancelQrCodePay(
                        orderInfo.payToken, orderInfo.orderId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult authResult) {
        super.onActivityResult(requestCode, resultCode, data, authResult);

        // Request code 2 is the login started from the no-account dialog; any result other than a
        // UserInfoIntent aborts the payment. A UserInfoIntent does nothing here, since the retry
        // is made in onLoginSuccess.
        if ((2 == requestCode) && !(authResult instanceof UserInfoIntent)) {
            abortPayment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loads the loading layout and restarts its animation after a configuration change.
        showLoadingView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingView();
        resources = activity.getResources();

        // A missing or invalid target ends the page with the no-user message before the scanner is
        // created.
        if ((((PayIntent) intentArgs).target == null) || !((PayIntent) intentArgs).target.isValid()) {
            showErrorDialog(resources.getString(R.string.netease_mpay__scancode_err_pay_no_user));
            return;
        }
        paymentStarted = false;
        scanner = new QrCodeScanner(activity, ((PayIntent) intentArgs).getConfig(), ((PayIntent) intentArgs).getUrl(), ((PayIntent) intentArgs).getGameId());

        // The title bar is hidden so only the loading view shows during payment.
        View view = getTitleView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Payment starts on the first gain of focus rather than in onCreate, and paymentStarted
        // keeps it to a single start.
        if (!paymentStarted && hasFocus) {
            paymentStarted = true;
            startPayment();
        }
    }
}
