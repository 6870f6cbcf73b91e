/*
 * The account and pay SDK as the game's UniSDK channel uses it. An MpayApi is made for one game
 * (its id and key and the SDK config) and starts the SDK for it, with the order-confirmation SDK
 * (ConfirmApi, answered by ConfirmHost); it then opens the login, switches the account, logs out,
 * pays an order through the checkout, opens the user centre, the mailbox and user-centre entries,
 * asks the player to confirm leaving the game, and joins the anti-addiction module to the
 * logged-in session, telling the game when that module asks it to exit.
 */
package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.aas.AASProxy;
import com.netease.mpay.aas.AasGameCallback;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.mpay.confirm.ConfirmHost;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.CallbackPayIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.QrCodeIntent;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.intent.UCEntryIntent;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.netease.BuildConfig;
import com.netease.payconfirm.ConfirmApi;

public class MpayApi {
    /**
     * Statuses a real-name verification ends with, as SetRealnameCallback reports them.
     */
    public static class RealnameStatus {
        public static final int NOT_SET = 0;
        public static final int SET = 1;
        public static final int SET_ADULT = 2;
        public static final int CLOSED = 999;

        /**
         * True when the status says the user is now real-named.
         */
        public static boolean isSet(int status) {
            return status == SET || status == SET_ADULT;
        }
    }

    private final Activity activity;
    private final String gameId;
    private final String gameKey;
    private final MpayConfig config;
    /**
     * The game's handler of an exit the anti-addiction module asks for; null until set.
     */
    private AasExitGameCallback aasExitGameCallback;
    /**
     * The callback of the last login or account switch, which hears the anti-addiction session.
     */
    private AuthenticationCallback authCallback;

    public MpayApi(Activity activity, String gameId, String gameKey, MpayConfig config) {
        this.activity = activity;
        this.gameId = gameId;
        this.gameKey = gameKey;
        this.config = config != null ? config : new MpayConfig();
        LoginManager.getInstance().initRealname(activity, gameId, gameKey, this.config);
        // The order-confirmation SDK for this game; the device id follows from
        // AccountStore.saveAccount once mpay keeps a device ticket.
        ConfirmApi.getInstance().init(activity, gameId, null, BuildConfig.VERSION_NAME, new ConfirmHost());
    }

    private IntentArgs.Params gameInfo() {
        return new IntentArgs.Params(gameId, gameKey, config);
    }

    /**
     * Opens the login; the callback hears the logged-in user or why the login ended.
     */
    public void login(AuthenticationCallback callback) {
        authCallback = callback;
        LoginManager.getInstance().authenticate(activity, gameInfo(), AuthRequestWrapper.AuthType.STANDARD, null,
                null, callback, null);
    }

    public void switchAccount(AuthenticationCallback callback) {
        authCallback = callback;
        LoginManager.getInstance().authenticate(activity, gameInfo(), AuthRequestWrapper.AuthType.SWITCH_ACCOUNT,
                null, null, callback, null);
    }

    /**
     * Ends the SDK's session: running logins and their callbacks are dropped.
     */
    public void logout() {
        LoginManager.getInstance().release(activity);
    }

    /**
     * Opens the checkout for an order of the logged-in user.
     */
    public void pay(String uid, String orderId, PaymentCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT,
                new CallbackPayIntent(new IntentArgs.Params(gameId, uid, config), orderId, null, false, callback),
                null, null);
    }

    /**
     * Opens the user centre of the logged-in user uid; a logout or account switch there reaches
     * the callback of the last login.
     */
    public void openUserCenter(String uid) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.USER_CENTER,
                new ReportIntent(new IntentArgs.Params(gameId, uid, config), authCallback), null, null);
    }

    /**
     * Asks the player uid (or none) to confirm leaving the game; the callback hears the choice.
     */
    public void exitGame(String uid, ExitCallback callback) {
        LoginExitPresenter.setExitCallback(callback);
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.EXIT_GAME,
                new ReportIntent(new IntentArgs.Params(gameId, uid, config), authCallback), null, null);
    }

    /**
     * Opens the mailbox of the logged-in user uid.
     */
    public void openMailbox(String uid) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.GAME_MESSAGE,
                new ReportIntent(new IntentArgs.Params(gameId, uid, config), authCallback), null, null);
    }

    /**
     * Handles the text of a QR code the game's scanner read: a login or a payment on another
     * device, as options allow. The callback hears the code the scan ended with; a logout it
     * causes reaches the callback of the last login.
     */
    public void presentQRCodeScanner(String text, QrScannerOptions options, QrCodeScannerCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.QR_SCAN,
                new QrCodeIntent(gameInfo(), text, null, authCallback, callback, options), null, null);
    }

    /**
     * Opens the user-centre entry entryId for the logged-in user uid; the callback hears the
     * account's real-name status after the real-name entry, or why the entry could not open.
     * loginRequired reports the status to the anti-addiction module instead of asking the server;
     * direct opens the entry without checking that the user centre offers it.
     */
    public void openUCEntry(String uid, String entryId, boolean loginRequired, boolean direct, UCEntryCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.UC_ENTRY,
                new UCEntryIntent(new IntentArgs.Params(gameId, uid, config), entryId, callback, loginRequired, direct),
                null, null);
    }

    /**
     * Starts the anti-addiction module for the game's session: its id, the session token, the
     * login channel, and the app's package, device and SDK version.
     */
    public void initAAS(String aasId, String token, String loginChannel, String packageName, String uuid,
                        String aasGameId, String sdkVersion) {
        AASProxy.getInstance().initMpayAAS(activity, token, aasId, config);
        AASProxy.getInstance().setLoginChannel(loginChannel);
        AntiAddiction.getInstance().init(activity, aasId, token, loginChannel, packageName, uuid, aasGameId, sdkVersion,
                new AasGameCallback(this, authCallback));
    }

    public void setAasExitGameCallback(AasExitGameCallback callback) {
        this.aasExitGameCallback = callback;
    }

    /**
     * Called when the anti-addiction module asks the game to exit.
     */
    public void onAasExitGame() {
        if (aasExitGameCallback != null) {
            aasExitGameCallback.onAasExitGame();
        }
    }
}
