/*
 * Opens the SDK's screens. Each screen is named by an IntentAction (or, for the QR screens, a
 * Page); launch starts PluginProxyActivity with the action's ordinal and the screen's launch
 * arguments in the Intent, for a result when a request code is given. On the other side the host
 * asks IntentAction.getDelegate for the screen (a BaseActivity made for the action's screen class)
 * and keeps the one in front through retain and updateDelegate.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.IntentArgs;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class ActivityLauncher {

    /**
     * How a screen is opened: newTask opens it in a task of its own, for a launch from a context
     * outside the game's task.
     */
    public static class Options {
        public final boolean newTask;

        public Options(boolean newTask) {
            this.newTask = newTask;
        }
    }

    public static class LaunchOptions extends Options {
        public LaunchOptions(boolean newTask) {
            super(newTask);
        }
    }

    public static class LaunchFlags extends Options {
        public LaunchFlags(boolean newTask) {
            super(newTask);
        }
    }

    /**
     * The QR code screens, opened under their own actions.
     */
    public enum Page {
        QR_LOGIN(IntentAction.QR_LOGIN), QR_PAY(IntentAction.QR_PAY);

        final IntentAction action;

        Page(IntentAction action) {
            this.action = action;
        }
    }

    /**
     * The screens of the SDK. The ordinal travels in the launch Intent, so the order is part of
     * the launch protocol; screen is the BaseActivity that shows the action.
     */
    public enum IntentAction {
        ACCOUNT_LOGIN, ACCOUNT_LOGIN_ALTERNATIVE, PRIMARY_LOGIN, PRIMARY_LOGIN_ALTERNATIVE,
        DIRECT_LOGIN, EXTERNAL_LOGIN, PARTNER_LOGIN, CONNECT_LOGIN, LINKED_LOGIN, SHARED_LOGIN,
        FEDERATED_LOGIN, DELEGATED_LOGIN, MOWANG_LOGIN, DASHEN_LOGIN, ACTION_LOGIN, RETRY_LOGIN,
        MORE_LOGIN, MOBILE_LOGIN, FAST_LOGIN, ONE_PASS, ONE_PASS_LOGIN, QQ_LOGIN, WEIXIN_LOGIN,
        WEIXIN_CREDENTIALS, YIXIN_LOGIN, CHANNEL_1_LOGIN, CHANNEL_3_LOGIN, CHANNEL_4_LOGIN,
        CHANNEL_5_LOGIN, CHANNEL_7_LOGIN, CHANNEL_14_LOGIN, CHANNEL_17_LOGIN, CHANNEL_18_LOGIN,
        CHANNEL_18_CREDENTIALS, CHANNEL_21_LOGIN, CHANNEL_22_LOGIN, CHANNEL_25_LOGIN, AUTH,
        AUTH_PREFETCH, SECONDARY_AUTH, SWITCH_ACCOUNT, ACCOUNT_PAGE, ACCOUNT_HELP, BINDING,
        MOBILE_VERIFY, PHONE_VERIFY, SECURITY_VERIFY, SECURITY_CODE, GET_CREDENTIALS, USER_TICKET,
        USER_PROTOCOL, OPEN_ENTRY, WEB, WEB_ENTRY, WEB_PAGE, URI_ACCESS, PERMISSION_REQUEST,
        NET_CHECK, REQUEST_TYPE, RETURN_TO_TASK, REALNAME, REAL_NAME, REPORT, AAS_EXTRA,
        MESSAGE_DETAIL, PAYMENT, PAYMENT_SUBMIT, PAYMENT_RESULT, CHANNEL_PAY, SIGN_CONFIRM,
        DEPOSIT_CHECKSTAND, ECARD_DEPOSIT, QR_LOGIN, QR_PAY, USER_CENTER, GAME_MESSAGE, UC_ENTRY, EXIT_GAME,
        QR_SCAN;

        // The screen in front, as the host last reported it.
        private static WeakReference<BaseActivity> front = new WeakReference<>(null);

        // The screen class that shows this action; null while none is joined to it.
        Class<? extends BaseActivity> screen;

        // Each screen is joined to the action its callers launch it under, by the launch
        // arguments that the screen reads back (for example PermissionIntent for PERMISSION_REQUEST).
        static {
            AUTH.screen = AccountLoginPage.class;
            AUTH_PREFETCH.screen = AccountLoginPage.class;
            PERMISSION_REQUEST.screen = PermissionRequestActivity.class;
            URI_ACCESS.screen = UriAccessActivity.class;
            NET_CHECK.screen = NetTestPage.class;
            REALNAME.screen = SecureVerifyActivity.class;
            QR_LOGIN.screen = com.netease.mpay.codescanner.QrCodeLoginPresenter.class;
            QR_PAY.screen = com.netease.mpay.codescanner.QrCodePayPresenter.class;
            // The code the game's scanner read (MpayApi.presentQRCodeScanner): a login or a payment
            // for another device.
            QR_SCAN.screen = com.netease.mpay.codescanner.CodeScanLoginPresenter.class;
            CHANNEL_3_LOGIN.screen = WeiboAuthHandler.class;
            WEIXIN_LOGIN.screen = WeixinTokenLoginHandler.class;
            WEIXIN_CREDENTIALS.screen = WeixinAuthHandler.class;
            CHANNEL_18_LOGIN.screen = BlizzardLoginFlow.class;
            CHANNEL_18_CREDENTIALS.screen = BlizzardCredentialFlow.class;
            YIXIN_LOGIN.screen = YixinLoginHandler.class;
            CHANNEL_21_LOGIN.screen = DouYinLoginHandler.class;
            // The user centre, the mailbox and its messages, and the check of one user-centre entry
            // (MpayApi.openUserCenter, openMailbox, openUCEntry).
            USER_CENTER.screen = UserCenterPresenter.class;
            GAME_MESSAGE.screen = GameMessageActivity.class;
            MESSAGE_DETAIL.screen = MessageDetailActivity.class;
            UC_ENTRY.screen = RealnameCheckPresenter.class;
            // A user-centre entry's account web page (an AccountIntent with the entry's label and a
            // result callback), which AccountWebActivity shows.
            WEB_ENTRY.screen = AccountWebActivity.class;
            OPEN_ENTRY.screen = AccountWebActivity.class;
            // The game's order opens the checkout (MpayApi.pay); each payment it starts ends on the
            // submit page, which opens the channel's screen and shows the result (startSubmitIntent).
            PAYMENT.screen = CheckstandFragment.class;
            PAYMENT_SUBMIT.screen = PayResultPresenter.class;
            CHANNEL_22_LOGIN.screen = AppleLoginActivity.class;
            // The account-and-password channels (7, 14) launch with a TokenIntent, the bind-first
            // channel (5) with a FlagsIntent (LoginManager.startLogin).
            CHANNEL_7_LOGIN.screen = AccountLoginPresenter.class;
            CHANNEL_14_LOGIN.screen = AccountLoginPresenter.class;
            CHANNEL_5_LOGIN.screen = LoginPage.class;
            CHANNEL_25_LOGIN.screen = OAuthLoginPage.class;
            SECURITY_CODE.screen = SecurityCodePresenter.class;
            // A low balance in the checkout opens the top-up (PaymentFlowPage.startResultIntent).
            PAYMENT_RESULT.screen = DepositAmountPage.class;
            ECARD_DEPOSIT.screen = EcardDepositActivity.class;
            DEPOSIT_CHECKSTAND.screen = DepositCheckstandPage.class;
            // The account web page a server reply redirects to (IntentLoginTask, an AccountIntent).
            ACCOUNT_LOGIN.screen = AccountWebActivity.class;
            // The exit confirmation the game opens (MpayApi.exitGame).
            EXIT_GAME.screen = LoginExitPresenter.class;
            // The exit confirmation's banner opens its account or login web page (an AccountIntent).
            ACCOUNT_PAGE.screen = AccountWebActivity.class;
            // A login or verify step's account web page (an AccountIntent with its label and
            // address: MobileLoginPresenter, SecureVerifyActivity).
            WEB_PAGE.screen = AccountWebActivity.class;
            // A login page's protocol text (ResultPage.openUserProtocol, showUserProtocol) and the
            // anti-addiction module's page (AasBridge): AccountIntents of their page kind.
            USER_PROTOCOL.screen = AccountWebActivity.class;
            AAS_EXTRA.screen = AccountWebActivity.class;
            // The password login page's help (AccountLoginPresenter.openAccountHelp).
            ACCOUNT_HELP.screen = AccountWebActivity.class;
        }

        /**
         * Makes the screen for the action in the host's Intent, or returns null when the Intent
         * names no action or the action has no screen.
         */
        public static BaseActivity getDelegate(Activity host) {
            IntentAction action = IntentArgs.getAction(host.getIntent());
            if (action == null || action.screen == null) {
                return null;
            }
            try {
                // The screens take the host as an Activity or as the FragmentActivity it is.
                for (Constructor<?> constructor : action.screen.getConstructors()) {
                    Class<?>[] types = constructor.getParameterTypes();
                    if (types.length == 1 && types[0].isInstance(host)) {
                        return (BaseActivity) constructor.newInstance(host);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return null;
        }

        // Keeps the created screen as the one in front.
        public static void retain(BaseActivity delegate) {
            front = new WeakReference<>(delegate);
        }

        // Called on each resume of a host: its screen is in front again.
        public static void updateDelegate(BaseActivity delegate, boolean resumedAfterPause) {
            if (front.get() != delegate) {
                front = new WeakReference<>(delegate);
            }
        }

        public static BaseActivity getFront() {
            return front.get();
        }
    }

    public static void launch(Activity activity, IntentAction action, IntentArgs args, Options options, Integer requestCode) {
        Intent intent = new Intent(activity, PluginProxyActivity.class);
        if (args != null) {
            intent.putExtras(args.toBundle());
        }
        IntentArgs.setAction(intent, action);
        if (options != null && options.newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void launch(Activity activity, Page page, IntentArgs args, Options options, Integer requestCode) {
        launch(activity, page.action, args, options, requestCode);
    }

    public static void start(Activity activity, IntentAction action, IntentArgs args, Options options, Integer requestCode) {
        launch(activity, action, args, options, requestCode);
    }
}
