/*
 * Handles the result of a code scan by branching on its kind. A URL result queries an order, a
 * text result asks the server whether the code is for login or pay, and a JSON result fetches pay
 * info through ConfirmApi. Each branch either launches a follow-up page with a request code (1 for
 * QR login, 2 for QR pay, 3 for URL pay) or ends through finishWithResult with a numeric code.
 * onCreate must run first: it parses the scan result, builds the account store and session, and
 * records the account seen before the scan, which finishAndNotifyLogout later compares against.
 * onActivityResult maps each page's AuthResult back to a final code.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.BaseActivity;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.OrderResult;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.intent.PaySuccessIntent;
import com.netease.mpay.intent.QrCodeIntent;
import com.netease.mpay.intent.RestartLoginIntent;
import com.netease.mpay.intent.ServerAuthIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.OrderQueryTask;
import com.netease.mpay.login.TextScanTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.ReceiptResponse;
import com.netease.mpay.server.response.QrCodeResponse;
import com.netease.mpay.widget.DialogHelper;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ConfirmApiCallback;
import com.netease.payconfirm.PayQrCodeInfo;

public class CodeScanLoginPresenter extends BaseActivity {
    /**
     * Character table read only by decode below; each call selects a slice of it and a key.
     */
    private static short[] encoded = {3967, 3949, 3946, 3908, 3943, 3951, 3937, 3942, 5468, 5471, 5463, 5465, 5470, 2486,
            2485, 2493, 2483, 2484, 864, 867, 875, 869, 866};
    /**
     * Fields below are filled in onCreate, and only when the scan result and URL are both present.
     */
    private Resources resources;
    private AccountStore accountStore;
    private SessionState sessionState;
    /**
     * Record looked up in onCreate before any follow-up page runs; finishAndNotifyLogout compares
     * it with a fresh lookup to detect a changed account.
     */
    private Record previousRecord;
    /**
     * Parsed once in onCreate; its subclass picks the branch in handleScanResult and is checked
     * again in onActivityResult for request code 3.
     */
    private QrCodeIntent.ScanResult scanResult;

    // Decodes an XOR-obfuscated segment of the encoded table.
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, so end is exclusive: decode(8, 13, key) yields
        // five characters taken from entries 8 to 12.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * createParams returns this, so intentArgs is always a QrCodeIntent, which every cast in this
     * class relies on.
     */
    protected QrCodeIntent parseIntent(Intent extras) {
        return new QrCodeIntent(extras);
    }

    @Override
    protected IntentArgs createParams(Intent extras) {
        return parseIntent(extras);
    }

    public CodeScanLoginPresenter(FragmentActivity activity) {
        super(activity);
        // The login theme is applied to the host activity at construction, before onCreate sets
        // any content view.
        CompatUtils.applyLoginTheme(activity);
    }

    /**
     * Stays on screen while the asynchronous task or ConfirmApi call started by handleScanResult
     * is running.
     */
    private void showProgressView() {
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
    }

    /**
     * Finishes the activity and reports any logout first, then passes the code to scanCallback
     * when one is set. Codes sent from this class: 1 login without a login callback, 2 order
     * without a pay callback, 3 back, close or restart, 4 offline without a logged-in account, 5
     * login not allowed, 6 pay not allowed, 8 pay success, 998 any other page result, 999 error
     * dialog confirmed.
     */
    private void finishWithResult(int resultCode) {
        finishAndNotifyLogout();
        if (((QrCodeIntent) intentArgs).scanCallback != null) {
            ((QrCodeIntent) intentArgs).scanCallback.onFinish(resultCode);
        }
    }

    /**
     * When the scanner options carry a login callback, the finished login goes there as a User
     * built from the result and scanCallback is not called; otherwise scanCallback receives code
     * 1.
     */
    private void onLoginResult(UserInfoIntent intent) {
        if ((((QrCodeIntent) intentArgs).scannerOptions != null) && ((QrCodeIntent) intentArgs).scannerOptions.hasLoginCallback()) {
            finishAndNotifyLogout();
            ((QrCodeIntent) intentArgs).scannerOptions.getInnerOptionsCallback().onLoginSuccess(new User(intent));
        } else {
            finishWithResult(1);
        }
    }

    private void startServerAuth(QrCodeResponse response) {
        // In offline mode with no usable account (see isLoginRequired), only a message is shown
        // and its OK button finishes with code 4; otherwise the QR login page opens with request
        // code 1, and its UserInfoIntent result reaches onLoginResult.
        if (sessionState.offlineMode && isLoginRequired()) {
            new DialogHelper(activity).showDismissibleMessageWithListener(resources.getString(R.string.netease_mpay__login_please_login_before_qrcode_scan), resources.getString(R.string.netease_mpay__ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishWithResult(4);
                        }
                    });
        } else {
            ActivityLauncher.launch(activity, ActivityLauncher.Page.QR_LOGIN,
                    new ServerAuthIntent(new IntentArgs.Params(((QrCodeIntent) intentArgs).getUrl(), decode(0, 8, 3848), ((QrCodeIntent) intentArgs).getConfig()), ((QrCodeIntent) intentArgs).url, response),
                    null, Integer.valueOf(1));
        }
    }

    /**
     * With a pay callback in the scanner options, the activity is finished and the entrance name,
     * order URL and device ticket are handed to it; otherwise scanCallback receives code 2.
     */
    private void fetchOrder(String entranceName, String url, String ticket) {
        if ((((QrCodeIntent) intentArgs).scannerOptions != null) && (((QrCodeIntent) intentArgs).scannerOptions.hasPayCallback())) {
            finishAndNotifyLogout();
            ((QrCodeIntent) intentArgs).scannerOptions.getInnerOptionsCallback().onFetchOrder(entranceName, url, ticket);
        } else {
            finishWithResult(2);
        }
    }

    private void showErrorDialog(String message) {
        new DialogHelper(activity).showDismissibleMessageWithListener(
                message, resources.getString(R.string.netease_mpay__ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming any error message ends the whole flow with code 999.
                        finishWithResult(999);
                    }
                });
    }

    /**
     * Runs once from onCreate; every branch ends by launching a page, finishing with a code, or
     * restarting login.
     */
    private void handleScanResult() {
        if (scanResult instanceof QrCodeIntent.UrlScanResult) {
            new OrderQueryTask(activity, ((QrCodeIntent) intentArgs).getUrl(), ((QrCodeIntent.UrlScanResult) scanResult).name, ((QrCodeIntent.UrlScanResult) scanResult).url, new ApiCallback<ReceiptResponse>() {
                private static short[] encoded = {432, 418, 421, 407, 422, 446};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onError(ErrorType type, String errorMsg) {
                    showErrorDialog(errorMsg);
                }

                @Override
                public void onSuccess(ReceiptResponse response) {
                    AccountStore store = new AccountStore(activity, ((QrCodeIntent) intentArgs).getUrl());
                    // A record found for the scanned name with a non-empty subtitle sends the
                    // order straight to fetchOrder with the device ticket. Otherwise the pay page
                    // opens with request code 3, and onActivityResult calls fetchOrder once it
                    // returns an OrderResult.
                    Record record = store.getRecordStore().getAccount(((QrCodeIntent.UrlScanResult) scanResult).name);
                    if ((record == null) || TextUtils.isEmpty(record.subtitle)) {
                        ActivityLauncher.launch(activity, ActivityLauncher.Page.QR_PAY,
                                new PayIntent(new IntentArgs.Params(((QrCodeIntent) intentArgs).getUrl(), decode(0, 6, 455), ((QrCodeIntent) intentArgs).getConfig()), new PayIntent.UrlTarget(((QrCodeIntent.UrlScanResult) scanResult).name, response)),
                                null, Integer.valueOf(3));
                    } else {
                        String ticket = store.loadAccount().ticket;
                        fetchOrder(((QrCodeIntent.UrlScanResult) scanResult).name, ((QrCodeIntent.UrlScanResult) scanResult).url, ticket);
                    }
                }
            }).execute();
        } else if (scanResult instanceof QrCodeIntent.TextScanResult) {
            new TextScanTask(activity, ((QrCodeIntent) intentArgs).getUrl(), ((QrCodeIntent.TextScanResult) scanResult).text,
                    new ApiCallback<QrCodeResponse>() {
                        private static short[] encoded = {4961, 4979, 4980, 4934, 4983, 4975};

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encoded[start + i] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onError(ErrorType type, String errorMsg) {
                            showErrorDialog(errorMsg);
                        }

                        @Override
                        public void onSuccess(QrCodeResponse response) {
                            switch (response.type) {
                                case LOGIN:
                                    // Login codes proceed only when the scanner options allow
                                    // login; otherwise the flow finishes with code 5.
                                    if ((((QrCodeIntent) intentArgs).scannerOptions != null) && ((QrCodeIntent) intentArgs).scannerOptions.isAllowLogin()) {
                                        startServerAuth(response);
                                    } else {
                                        finishWithResult(5);
                                    }
                                    break;
                                case PAY:
                                    // Pay codes open the QR pay page with a QrTarget and request
                                    // code 2; when pay is not allowed, the flow finishes with code
                                    // 6.
                                    if ((((QrCodeIntent) intentArgs).scannerOptions != null) && ((QrCodeIntent) intentArgs).scannerOptions.isAllowPay()) {
                                        ActivityLauncher.launch(activity, ActivityLauncher.Page.QR_PAY,
                                                new PayIntent(new IntentArgs.Params(((QrCodeIntent) intentArgs).getUrl(), decode(0, 6, 4886), ((QrCodeIntent) intentArgs).getConfig()), new PayIntent.QrTarget(response)),
                                                null, Integer.valueOf(2));
                                    } else {
                                        finishWithResult(6);
                                    }
                                    break;
                                default:
                            }
                        }
                    }).execute();
        } else if (scanResult instanceof QrCodeIntent.JsonScanResult) {
            // The JSON result's name is sent to ConfirmApi; on success the returned info is
            // converted to a QrCodeResponse and follows the same QR pay path as a text pay code,
            // with request code 2.
            ConfirmApi.getInstance().getQrCodeInfo(((QrCodeIntent.JsonScanResult) scanResult).name, new ConfirmApiCallback() {
                private static short[] encoded = {30958, 30956, 30973, 30936, 30971, 30922, 30950, 30957, 30956, 30912, 30951,
                        30959, 30950, 30889, 30950, 30951, 30927, 30952, 30944, 30949, 30956, 30957, 30899, 30889,
                        26264, 19155, 19153, 19136, 19173, 19142, 19191, 19163, 19152, 19153, 19197, 19162, 19154,
                        19163, 19092, 19163, 19162, 19175, 19137, 19159, 19159, 19153, 19143, 19143, 19086, 19092,
                        20750, 20764, 20763, 20777, 20760, 20736};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    // Failures are logged with their error code and message, then shown in the
                    // error dialog, which finishes with 999.
                    Logger.log(decode(0, 24, 30857) + errorCode + decode(24, 25, 26296) + msg);
                    showErrorDialog(msg);
                }

                @Override
                public void onSuccess(PayQrCodeInfo payQrCodeInfo) {
                    Logger.log(decode(25, 50, 19124) + payQrCodeInfo);
                    QrCodeResponse response = QrCodeResponse.fromInfo(payQrCodeInfo);
                    ActivityLauncher.launch(activity, ActivityLauncher.Page.QR_PAY,
                            new PayIntent(new IntentArgs.Params(((QrCodeIntent) intentArgs).getUrl(), decode(50, 56, 20857), ((QrCodeIntent) intentArgs).getConfig()), new PayIntent.QrTarget(response)),
                            null, Integer.valueOf(2));
                }
            });
        } else {
            // A scan result of any other type restarts login instead of finishing with a code.
            new RestartLoginIntent().start(activity);
        }
    }

    /**
     * True when any part of a logged-in account is missing: the device, its ticket or token, or
     * the record, or when that record is not checked or not visible.
     */
    private boolean isLoginRequired() {
        Record record = accountStore.getRecordStore().getAccountByKey(decode(8, 13, 5424));
        DeviceProfile device = accountStore.loadAccount();
        return device == null || device.ticket == null || device.token == null || record == null || !record.checked || !record.visible;
    }

    /**
     * The activity is finished first, then the record is read again. A logout for the previous
     * record's code is reported only when that record was visible and the new one is gone or has a
     * different non-null subtitle. For example, previous subtitle A and new subtitle B reports a
     * logout, while a new record with a null subtitle does not.
     */
    private void finishAndNotifyLogout() {
        activity.finish();
        Record newRecord = accountStore.getRecordStore().getAccountByKey(decode(13, 18, 2522));
        if ((previousRecord != null) && previousRecord.visible
                && ((newRecord == null) || (newRecord.subtitle != null) && !newRecord.subtitle.equals(previousRecord.subtitle))) {
            ((QrCodeIntent) intentArgs).logoutCallback.onLogout(previousRecord.code, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult authResult) {
        super.onActivityResult(requestCode, resultCode, data, authResult);

        // Error and restart results come first: a TokenResultIntent with non-empty text is shown
        // as an error, and a RestartLoginIntent finishes with code 3. A TokenResultIntent with
        // empty text falls through to the request-code checks below.
        if (authResult instanceof TokenResultIntent) {
            TokenResultIntent intent = (TokenResultIntent) authResult;
            if (!TextUtils.isEmpty(intent.token)) {
                showErrorDialog(intent.token);
                return;
            }
        } else if (authResult instanceof RestartLoginIntent) {
            finishWithResult(3);
            return;
        }

        // Request code 3 with an OrderResult comes back from the URL pay page; the order is
        // fetched only when scanCallback is set and the scan was a URL.
        if ((3 == requestCode) && (authResult instanceof OrderResult)
                && (((QrCodeIntent) intentArgs).scanCallback != null) && (scanResult instanceof QrCodeIntent.UrlScanResult)) {
            String ticket = new AccountStore(activity, ((QrCodeIntent) intentArgs).getUrl()).loadAccount().ticket;
            fetchOrder(((QrCodeIntent.UrlScanResult) scanResult).name, ((QrCodeIntent.UrlScanResult) scanResult).url, ticket);
        } else if ((1 == requestCode) && (authResult instanceof UserInfoIntent)) {
            onLoginResult((UserInfoIntent) authResult);
        } else {
            // Request code 2 ending in a PaySuccessIntent finishes with 8; every other combination
            // finishes with 998.
            finishWithResult(((2 == requestCode) && (authResult instanceof PaySuccessIntent)) ? 8 : 998);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanResult = ((QrCodeIntent) intentArgs).parseResult();
        // A missing scan result or URL restarts login before any store or session is built.
        if ((scanResult == null) || (((QrCodeIntent) intentArgs).getUrl() == null)) {
            new RestartLoginIntent().start(activity);
            return;
        }

        resources = activity.getResources();
        accountStore = new AccountStore(activity, ((QrCodeIntent) intentArgs).getUrl());
        sessionState = accountStore.getSessionStore().load();
        // Read before handleScanResult, so it holds the account state from before any login or pay
        // page runs.
        previousRecord = accountStore.getRecordStore().getAccountByKey(decode(18, 23, 780));
        showProgressView();
        handleScanResult();
    }

    @Override
    public boolean onBackPressed() {
        // Back and close both end the flow with code 3 before the base class handles the event.
        finishWithResult(3);
        return super.onBackPressed();
    }

    @Override
    public boolean onClose() {
        finishWithResult(3);
        return super.onClose();
    }
}
