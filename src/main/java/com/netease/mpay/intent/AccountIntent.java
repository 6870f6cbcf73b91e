/*
 * Launch arguments of an account web page (login, account centre, help, real-name and the like):
 * the page's kind and the values its URL carries (token or entry key, user, session, the account
 * to log in with). The login flow also uses it for the account-and-password channel, with the
 * channel's access token, device id and account name. The page reports back through a
 * ResultCallback and an OrderListener, both kept in registries since they cannot travel in the
 * Intent.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.widget.CallbackRegistry;
import com.netease.mpay.login.IntentTypes;

public class AccountIntent extends LoginIntent {
    /**
     * Result of a page: a code (1418 and 1419 ask the user centre to close) and a message.
     */
    public interface ResultCallback {
        void onResult(int code, String message);
    }

    /**
     * Hears how the page ended: with a result (a token, or the id of the order it verified), an
     * error, or closed without one.
     */
    public interface OrderListener {
        void onSuccess(String token);

        void onError(String message);

        void onCancel();

        default void onVerified(String orderId) {
            onSuccess(orderId);
        }

        default void onClosed() {
            onCancel();
        }

        default void onVerifyFailed(String message) {
            onError(message);
        }
    }

    private static final CallbackRegistry<ResultCallback> resultCallbacks = new CallbackRegistry<>();
    private static final CallbackRegistry<OrderListener> orderListeners = new CallbackRegistry<>();

    public IntentTypes.LoginLabelType accountType;
    /**
     * The page's URL, or the token the page is opened with.
     */
    public String token;
    public String userId;
    public String sessionKey;
    public String account;
    public String gameId;
    public boolean autoLogin;
    public ResultCallback callback;
    public OrderListener order;

    public AccountIntent(Intent intent) {
        super(intent);
        int type = getIntArg(intent, IntentKeys.ACCOUNT_TYPE);
        accountType = type >= 0 && type < IntentTypes.LoginLabelType.values().length
                ? IntentTypes.LoginLabelType.values()[type] : null;
        token = getStringArg(intent, IntentKeys.TOKEN);
        userId = getStringArg(intent, IntentKeys.USER_ID);
        sessionKey = getStringArg(intent, IntentKeys.SESSION_KEY);
        account = getStringArg(intent, IntentKeys.ACCOUNT);
        gameId = getStringArg(intent, IntentKeys.GAME_ID);
        autoLogin = getBooleanArg(intent, IntentKeys.AUTO_LOGIN);
        callback = resultCallbacks.get(getLongArg(intent, IntentKeys.RESULT_CALLBACK));
        order = orderListeners.get(getLongArg(intent, IntentKeys.ORDER_LISTENER));
    }

    public AccountIntent(Params args, IntentTypes.LoginLabelType accountType) {
        super(args, null, null, false);
        this.accountType = accountType;
    }

    /**
     * The account-and-password login channel: the channel's access token and device id, and the
     * account to log in with.
     */
    public AccountIntent(AuthIntent login, String accessToken, String deviceId, String accountName) {
        super(login);
        this.accountType = IntentTypes.LoginLabelType.LOGIN;
        this.token = accessToken;
        this.sessionKey = deviceId;
        this.account = accountName;
    }

    public AccountIntent setToken(String token) {
        this.token = token;
        return this;
    }

    public AccountIntent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * The user-centre entry the page is opened for; it travels as the page's user value.
     */
    public AccountIntent setEntryKey(String entryKey) {
        this.userId = entryKey;
        return this;
    }

    public AccountIntent setOrder(OrderListener order) {
        this.order = order;
        return this;
    }

    public AccountIntent setResultCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The anti-addiction module's page address.
     */
    public AccountIntent withArgument(String url) {
        this.token = url;
        return this;
    }

    /**
     * The login label the anti-addiction module asks the account page to show.
     */
    public AccountIntent withLoginLabel(String loginLabel) {
        this.token = loginLabel;
        return this;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putIntArg(bundle, IntentKeys.ACCOUNT_TYPE, accountType != null ? accountType.ordinal() : -1);
        putStringArg(bundle, IntentKeys.TOKEN, token);
        putStringArg(bundle, IntentKeys.USER_ID, userId);
        putStringArg(bundle, IntentKeys.SESSION_KEY, sessionKey);
        putStringArg(bundle, IntentKeys.ACCOUNT, account);
        putStringArg(bundle, IntentKeys.GAME_ID, gameId);
        putBooleanArg(bundle, IntentKeys.AUTO_LOGIN, autoLogin);
        putLongArg(bundle, IntentKeys.RESULT_CALLBACK, resultCallbacks.register(callback));
        putLongArg(bundle, IntentKeys.ORDER_LISTENER, orderListeners.register(order));
    }
}
