/*
 * Shows a RealNamePresenter dialog for one stored account, lets it drive mobile verification,
 * binding and flag updates, and finishes with an integer result for the intent's callback.
 * onCreate loads the AccountStore and Record, keyed by getFirst() and getSecond(), then builds the
 * dialog. Dialog callbacks start the verify tasks, persist the active and paid flags through
 * saveFlags, open a web page with request code 1 whose return ends the screen, or fetch
 * credentials and then bind a mobile whose profile is fed back into the dialog. Every exit goes
 * through finishWithResult, which reads account.active to choose the result.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CredentialsIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.RealnameIntent;
import com.netease.mpay.login.BindMobileTask;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.MobileVerifyTask;
import java.util.ArrayList;
import com.netease.mpay.task.RealNameTask;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.login.RealNameSubmitTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse;
import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.view.presenter.RealNamePresenter;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.ViewUtils;

import java.util.Map;

public class SecureVerifyActivity extends BaseActivity {
    private static short[] STRINGS = {1581, 1563, 1546, 1580, 1563, 1567, 1554, 1552, 1567, 1555, 1563, 1584, 1567,
            1546, 1559, 1544, 1563, 1599, 1565, 1546, 1559, 1544, 1559, 1546, 1543, 1630, 1553, 1552, 1594, 1563, 1549,
            1546, 1548, 1553, 1543, 1984, 2038, 2023, 1985, 2038, 2034, 2047, 2045, 2034, 2046, 2038, 2013, 2034, 2023,
            2042, 2021, 2038, 2002, 2032, 2023, 2042, 2021, 2042, 2023, 2026, 1971, 2044, 2045, 1985, 2038, 2016, 2022,
            2046, 2038};
    private AccountStore store;
    private Record account;
    /**
     * Orientation at the time the dialog was last built; onConfigurationChanged compares against
     * it so the dialog is rebuilt only on a real rotation.
     */
    private boolean landscape = false;
    /**
     * Latest presenter built by showVerifyDialog; fetchCredentials does nothing until it exists,
     * and a rebuild replaces it.
     */
    private RealNamePresenter verifyDialog;

    // Decodes an entry of the XOR-encoded string table.
    private static String str(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public SecureVerifyActivity(FragmentActivity activity) {
        super(activity);
        // The theme is applied in the constructor, before any lifecycle callback runs.
        CompatUtils.applyLoginTheme(activity);
    }
    
    @Override
    protected IntentArgs parseArgs(Intent intent) {
        return wrapIntent(intent);
    }
    
    protected RealnameIntent wrapIntent(Intent intent) {
        return new RealnameIntent(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult authResult) {
        super.onActivityResult(requestCode, resultCode, data, authResult);
        // Request code 1 is the one used for the WEB_PAGE launch in onVerifyChanged, so returning
        // from that page closes this screen and reports the result.
        if (requestCode == 1) {
            finishWithResult();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus the first child of the content frame is asked to lay out again; a
        // failed cast or a missing child is only logged.
        if (hasFocus) {
            try {
                ((FrameLayout) ((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content))
                        .getChildAt(0).requestLayout();
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // Back is consumed by returning true and reported through finishWithResult instead of the
        // default handling.
        finishWithResult();
        return true;
    }
    
    /**
     * Sends account.content and account.subtitle with the mobile and token, so it needs the Record
     * loaded in onCreate.
     */
    private void requestBindMobile(String mobile, String token, ApiCallback<ProfileResponse> callback) {
        new BindMobileTask(activity, ((RealnameIntent) intentArgs).getFirst(), ((RealnameIntent) intentArgs).getSecond(),
                 account.content, account.subtitle,
                 mobile, token, callback).execute();
    }
    
    /**
     * Both flags are overwritten and saved together; onVerifyChanged passes (secured, paid) while
     * onAdultChanged passes (verified, secured), so active takes the first value and paid the
     * second.
     */
    private void saveFlags(boolean active, boolean paid){
        account.paid = paid;
        account.active = active;
        store.getRecordStore().saveAccount(account, ((RealnameIntent) intentArgs).getSecond(), account.visible);
    }
    
    private void fetchCredentials() {
        // Credentials are only useful for updating the dialog, so nothing is fetched before one
        // exists.
        if (verifyDialog == null) {
            return;
        }
        
        // The progress dialog is dismissed in both onSuccess and onFail, so each credential
        // request closes it exactly once.
        final LoadingDialog progress = LoadingDialog.create(activity, false);
        progress.show();
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.GET_CREDENTIALS, new CredentialsIntent(((RealnameIntent) intentArgs).getArgs(), new GetCredentialsCallback() {
            private static short[] STRINGS = {23177, 23231, 23214, 23176, 23231, 23227, 23222, 23220, 23227, 23223,
                    23231, 23188, 23227, 23214, 23219, 23212, 23231, 23195, 23225, 23214, 23219, 23212, 23219, 23214,
                    23203, 23287, 23195, 23222, 23219, 23210, 23227, 23203, 23180, 23231, 23208, 23219, 23228, 23203,
                    23272, 23290, -9875, 2316, 8694, 5331, 16227, 2871, -12005, 1003, -10241, 23290, 23295, 23209,
                    22172, 22186, 22203, 22173, 22186, 22190, 22179, 22177, 22190, 22178, 22186, 22145, 22190, 22203,
                    22182, 22201, 22186, 22158, 22188, 22203, 22182, 22201, 22182, 22203, 22198, 22242, 22158, 22179,
                    22182, 22207, 22190, 22198, 22169, 22186, 22205, 22182, 22185, 22198, 22269, 22255, -10888, 1305,
                    11747, 6342, 13174, 1826, -8946, 13535, 1104, 22255, 22250, 22204, 25210, 25206, 25213, 25212,
                    23300, 23346, 23331, 23301, 23346, 23350, 23355, 23353, 23350, 23354, 23346, 23321, 23350, 23331,
                    23358, 23329, 23346, 23318, 23348, 23331, 23358, 23329, 23358, 23331, 23342, 23418, 23318, 23355,
                    23358, 23335, 23350, 23342, 23297, 23346, 23333, 23358, 23345, 23342, 23397, 23415, 2197, 15911,
                    5485, 8493, 23415, 23410, 23332, 23419, 23415, 23410, 23332};

            private static String str(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onSuccess(Map<String, String> credentials) {
                progress.dismiss();
                // Only the key set is logged, never the credential values.
                Object[] fmtArgs = {credentials.keySet()};
                Logger.log(String.format(str(52, 104, 22223), fmtArgs));
                final String token = credentials.get(str(104, 108, 25113));
                // The mobile comes from feature value 20001 and is cast to String; both it and the
                // token must be non-empty before binding is attempted.
                String mobile = (String) CompatUtils.getFeatureValue(activity, 20001);
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(token)) {
                    // A present token is replaced by a mask in the log, while an empty or null one
                    // is logged as is; in this branch the dialog is not updated.
                    Object[] messages = {mobile, TextUtils.isEmpty(token) ? token : "***"};
                    Logger.log(String.format(str(108, 159, 23383), messages));
                } else {
                    requestBindMobile(mobile, token, new ApiCallback<ProfileResponse>() {
                        private static short[] STRINGS = {8353, 8343, 8326, 8352, 8343, 8339, 8350, 8348, 8339, 8351,
                                8343, 8380, 8339, 8326, 8347, 8324, 8343, 8371, 8337, 8326, 8347, 8324, 8347, 8326,
                                8331, 8415, 8371, 8350, 8347, 8322, 8339, 8331, 8356, 8343, 8320, 8347, 8340, 8331,
                                8384, 8402, 8349, 8348, 8372, 8339, 8347, 8350, 8327, 8320, 8343, -8194, 8402, 8407,
                                8321, 8414, 8402, 8407, 8321, 6421, 6435, 6450, 6420, 6435, 6439, 6442, 6440, 6439,
                                6443, 6435, 6408, 6439, 6450, 6447, 6448, 6435, 6407, 6437, 6450, 6447, 6448, 6447,
                                6450, 6463, 6507, 6407, 6442, 6447, 6454, 6439, 6463, 6416, 6435, 6452, 6447, 6432,
                                6463, 6516, 6502, 6441, 6440, 6421, 6451, 6437, 6437, 6435, 6453, 6453};

                        private static String str(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (STRINGS[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onSuccess(ProfileResponse profile) {
                            Logger.log(str(57, 106, 6470));
                            // A successful bind hands the returned profile to the dialog currently
                            // held in verifyDialog.
                            verifyDialog.onInfoLoaded(profile);
                        }
        
                        @Override
                        public void onError(ApiCallback.ErrorType errType, String errMsg) {
                            Object[] fmtArgs = new Object[] {errType, errMsg};
                            Logger.log(String.format(str(0, 57, 8434), fmtArgs));
                            // Errors are logged and toasted but leave the dialog open for another
                            // attempt.
                            toast(errMsg);
                        }
                    });
                }
            }
    
            @Override
            public void onFail(GetCredentialsErrCode code) {
                // A failed fetch is only logged; no result is reported and the dialog stays up.
                progress.dismiss();
                Object[] fmtArgs = {code};
                Logger.log(String.format(str(0, 52, 23258), fmtArgs));
            }
        }), null, null);
    }
    
    private void showVerifyDialog() {
        // Can also be reached from onConfigurationChanged, so a finishing activity is skipped.
        if (isFinishing()) {
            return;
        }
        
        landscape = ViewUtils.isLandscape((Context) activity);
        
        // Hint and link come from the cached PayChannelConfig (it lists no providers), while the session copy is
        // captured final, so onVerifyChanged reads authUrl from the snapshot taken when this
        // dialog was built.
        PayChannelConfig payChannelConfig = new PreferenceCache(activity).loadCachedSession();
        final SessionState session = store.getSessionStore().load();
        // Each call builds a new presenter and stores it, so callbacks such as fetchCredentials
        // act on the most recent one.
        verifyDialog = new RealNamePresenter(
                activity,
                new RealNamePresenter.RealNameParams(((RealnameIntent) intentArgs).enforced, ((RealnameIntent) intentArgs).token,
                        payChannelConfig.verifyHint, new ArrayList<NamedValue>(), payChannelConfig.verifyLink,
                        session.verified, session.pushEnabled),
                new RealNamePresenter.RealNameCallback() {
                    private static short[] STRINGS = {7504, 7500, 7500, 7496, 7426, 7447, 7447, 7519, 7509, 7446,
                            7433, 7438, 7435, 7446, 7515, 7511, 7509, 7447, 7501, 7499, 7517, 7498, 7527, 7504, 7517,
                            7508, 7496, 7446, 7504, 7500, 7509, 7508, 7431, 7496, 7513, 7496, 7517, 7498, 7527, 7505,
                            7516, 7429, 7436, 7437, 7433, 7439};

                    private static String str(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (STRINGS[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onSkip() {
                        // Skipping ends the screen through the result mapping.
                        finishWithResult();
                    }
    
                    @Override
                    public void onFinish() {
                        // Completion starts the credential fetch, which in turn binds the mobile
                        // and refreshes the dialog.
                        fetchCredentials();
                    }

                    @Override
                    public void onSubmitWithCode(String areaId, String mobile, String mobileCode, String token, ApiCallback<AccountResponse> callback) {
                        // The code-and-token submit uses RealNameSubmitTask with the token as its
                        // extra parameter; the plain submit below uses MobileVerifyTask without
                        // one. Both pass areaId, mobileCode, mobile in that order, which differs
                        // from the order of the method's parameters.
                        new RealNameSubmitTask(activity, ((RealnameIntent) intentArgs).getFirst(), ((RealnameIntent) intentArgs).getSecond(),
                                account.content, account.subtitle,
                                areaId, mobileCode, mobile, callback).setExtraParam(token)
                                .execute();
                    }
    
                    @Override
                    public void onSubmit(String areaId, String mobile, String mobileCode, RealNameTask.Data data) {
                        // A verified number goes on like completion (the credential fetch); a
                        // failure is shown like any other error.
                        MobileVerifyTask.Callback callback = new MobileVerifyTask.Callback() {
                            @Override
                            public void onSuccess(AccountResponse response) {
                                fetchCredentials();
                            }

                            @Override
                            public void onFailure(ApiCallback.ErrorType errType, String errMsg) {
                                getDialogHelper().showAlerterWindow(errMsg);
                            }
                        };
                        new MobileVerifyTask(activity, ((RealnameIntent) intentArgs).getFirst(), ((RealnameIntent) intentArgs).getSecond(),
                                account.content, account.subtitle,
                               areaId, mobileCode, mobile, callback).execute();
                    }

                    @Override
                    public void onVerifyChanged(boolean secured, boolean paid) {
                        // Flags are saved before the page opens, so the result chosen when that
                        // page returns through request code 1 already reflects them.
                        saveFlags(secured, paid);
                        String route = session.authUrl;
                        // Falls back to the built-in page when the session carries no URL.
                        if (TextUtils.isEmpty(route)) {
                            route = str(0, 46, 7480);
                        }
                        // The route goes into AccountIntent through setToken, with the
                        // SECURE_VERIFY label.
                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.WEB_PAGE, new AccountIntent(((RealnameIntent) intentArgs).getArgs(), IntentTypes.LoginLabelType.SECURE_VERIFY).setToken(route), null, 1);
                    }
    
                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onAdultChanged(boolean verified, boolean secured) {
                        // Saves and finishes at once, so the callback sees the new active value: a
                        // true first argument gives 2, a false one gives 1.
                        saveFlags(verified, secured);
                        finishWithResult();
                    }
    
                    @Override
                    public void onError(ApiCallback.ErrorType errType, String errMsg) {
                        // Errors are shown through the alerter and the dialog stays open.
                        getDialogHelper().showAlerterWindow(errMsg);
                    }
                });
        verifyDialog.show();
    }
    
    private void finishWithResult() {
        // The activity is finished before the callback runs, and the result is read from
        // account.active as it stands at that moment.
        activity.finish();
    
        if (((RealnameIntent) intentArgs).callback != null) {
            int result;
            // 999 when the store held no record for getSecond(); otherwise 2 if active, else 1,
            // for example an inactive account cancelled straight away yields 1.
            if (account == null) {
                result = 999;
            } else {
                if (account.active) {
                    result = 2;
                } else {
                    result = 1;
                }
            }
    
            ((RealnameIntent) intentArgs).callback.onFinish(result);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Logger.log(str(0, 35, 1662));
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Logger.log(str(35, 69, 1939));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is rebuilt for configuration changes that keep the same orientation.
        if (landscape != ViewUtils.isLandscape((Context) activity)) {
            showVerifyDialog();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Store and account must be set before showVerifyDialog, whose callbacks read both.
        store = new AccountStore(activity, ((RealnameIntent) intentArgs).getFirst());
        account = store.getRecordStore().getAccount(((RealnameIntent) intentArgs).getSecond());
        if (account == null) {
            finishWithResult();
            return;
        }
        showVerifyDialog();
    }
}
