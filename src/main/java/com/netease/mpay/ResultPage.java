/*
 * Shared base for auth-flow result screens. It launches follow-up pages through ActivityLauncher
 * with numeric request codes, and funnels every result into dispatchResult, which either hands it
 * to intentData or turns it into a toast. Results arrive either from launched pages through
 * handleResult or from local work in handleError and handleLogin. It also owns an optional
 * age-tips image button, whose view id is kept in imageViewId so that onVisibilityChanged can show
 * or hide it along with the page. Back handling depends on intentData.callback: when a callback is
 * set, the page reports a BackIntent; otherwise it reports a CloseIntent.
 */
package com.netease.mpay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.BackIntent;
import com.netease.mpay.intent.CloseIntent;
import com.netease.mpay.intent.RequestTypeIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.widget.AgeTipsIcon;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;

public abstract class ResultPage<T extends AuthIntent> extends BaseActivity<T> {
    private static short[] encodedChars = {3862, 3856, 3846, 3846, 3840, 3862, 3862, 2428, 2427, 2419, 2422};
    /**
     * -1 means no image button has been bound. bindImageButton sets this only when it actually
     * shows the button, and onVisibilityChanged skips the view lookup while the value is -1.
     */
    private int imageViewId = -1;

    // Strings are kept XOR-encoded in encodedChars
    private static String decodeString(int start, int end, int key) {
        // Copies encodedChars[start, end) and XORs each entry with key, so the result has end -
        // start chars. end must not exceed the array length, or the loop throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public ResultPage(FragmentActivity activity) {
        super(activity);
        // The login theme is applied in the constructor, before any subclass constructor code
        // runs.
        CompatUtils.applyLoginTheme(activity);
    }

    protected AgeTipsIcon.IconInfo createButton(SessionState state) {
        // deviceId is copied into a final local so the anonymous callback can capture it. The
        // callback opens the protocol page only when the id is non-empty, and openUserProtocol
        // checks it again.
        final String deviceId = state.deviceId;
        return new AgeTipsIcon.IconInfo(
                state.anonymousAllowed,
                state.localeCode,
                state.regionCode,
                deviceId,
                new AgeTipsIcon.Callback() {
                    @Override
                    public void onComplete() {
                        if (!TextUtils.isEmpty(deviceId)) {
                            openUserProtocol(deviceId);
                        }
                    }
                }
        );
    }

    protected void startPageAction(int result) {
        // Wraps the current request together with the given value and launches the request-type
        // page with request code 5.
        RequestTypeIntent intent = new RequestTypeIntent(intentArgs.getRequest(), result);
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.REQUEST_TYPE, intent, null, 5);
    }

    @Override
    public void handleResult(int action, int resultCode, Intent data, AuthResult result) {
        // The base class handles the result first; the switch then routes it by action code.
        super.handleResult(action, resultCode, data, result);
        switch (action) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // Codes 1 to 13 all go through the dispatchResult filter. Code 8 also reports a
                // page view, and the tag it uses depends on whether the result is a
                // UserInfoIntent.
                dispatchResult(result);
                if (8 == action) {
                    if (result instanceof UserInfoIntent) {
                        MCountTracker.reportPageView(activity, decodeString(0, 7, 3941));
                    } else {
                        MCountTracker.reportPageView(activity, decodeString(7, 11, 2330));
                    }
                }
                break;
            // Action 0 bypasses the filter and lets the result deliver itself to the activity.
            // Codes outside 0 to 13 are ignored.
            case 0:
                result.deliver(activity);
                break;
        }
    }

    protected void handleError(final ApiCallback.ErrorType errorType, final String message, final String extra) {
        Record account = null;
        // The account record is looked up by extra only when extra is non-empty; otherwise null is
        // passed to the login manager.
        if (!TextUtils.isEmpty(extra)) {
            account = new AccountStore(activity, intentArgs.getGameId()).getRecordStore().getAccount(extra);
        }
        // After the login manager processes the error, a LOGOUT error either re-authenticates
        // (when a callback exists, hiding the current content first) or dispatches a
        // TokenResultIntent built from the message. Any other error type is only shown as a toast.
        LoginManager.getInstance().processLoginResult(activity, intentArgs.getRequest(), errorType, account, null, 4, new LoginManager.DoneCallback() {
            @Override
            public void onDone() {
                if (ApiCallback.ErrorType.LOGOUT == errorType) {
                    if (intentArgs.authCallback != null) {
                        setContentVisibility(View.INVISIBLE);
                        LoginManager.getInstance().authenticate(activity, intentArgs.getBaseParams(), AuthRequestWrapper.AuthType.STANDARD, message, null, intentArgs.authCallback, 0);
                    } else {
                        intentArgs.dispatchResult(activity, new TokenResultIntent(message, true));
                    }
                } else {
                    toast(message);
                }
            }
        });
    }

    protected void showUserProtocol(IntentTypes.LoginLabelType type) {
        // For the user-protocol label on dual-feature builds, a registered callback may show the
        // protocol itself. If showProtocol returns true, the built-in page is not launched.
        if (IntentTypes.LoginLabelType.USER_PROTOCOL == type && CompatUtils.hasDualFeatures()) {
            UserProtocolCallback callback = MpayConfig.getUserProtocolCallback();
            if (null != callback && callback.showProtocol(activity, true)) {
                return;
            }
        }
        AccountIntent intent = new AccountIntent(intentArgs.getBaseParams(), type);
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.USER_PROTOCOL, intent, null, null);
    }

    protected void dispatchResult(AuthResult result) {
        // UserInfoIntent and BackIntent always pass through. A TokenResultIntent passes only when
        // success is true and no callback is set; otherwise its token field is toasted instead.
        // Every other result type is dropped silently.
        if (!(result instanceof UserInfoIntent || result instanceof BackIntent)) {
            if (result instanceof TokenResultIntent) {
                TokenResultIntent tokenResult = (TokenResultIntent) result;
                if (!tokenResult.success || intentArgs.authCallback != null) {
                    toast(tokenResult.token);
                    return;
                }
            } else {
                return;
            }
        }
        intentArgs.dispatchResult(activity, result);
    }

    protected void handleLogin(String username, LoginResponse response) {
        // Hands the server response to the login manager with mode 4. The activity result it
        // produces is fed back into handleResult, so it passes the same filtering as results from
        // launched pages.
        LoginManager.getInstance().handleLoginResponse(
                activity,
                intentArgs.getRequest(),
                username,
                response,
                null,
                4,
                new LoginManager.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int action, int resultCode, Intent data, AuthResult result) {
                        handleResult(action, resultCode, data, result);
                    }
                }
        );
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only the bound image button follows page visibility. GONE is used rather than INVISIBLE,
        // so the button also gives up its layout space while hidden.
        if (imageViewId != -1) {
            ImageView imageView = activity.findViewById(imageViewId);
            if (null != imageView) {
                imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void bindImageButton(int id) {
        // Nothing is bound when the page has no activity.
        if (null == activity) {
            return;
        }

        // The icon info comes from the current session. The button is shown only when the info is
        // enabled and has a tag; otherwise the view is hidden and imageViewId stays unchanged.
        final AgeTipsIcon.IconInfo info = createButton(new AccountStore(activity, intentArgs.getGameId()).getSessionStore().load());
        ImageView imgView = activity.findViewById(id);
        if (null != imgView) {
            if (info.enabled && null != info.tag) {
                imgView.setVisibility(View.VISIBLE);
                ResultPage.this.imageViewId = id;
                // The debounced listener sends a single click to the info callback, which opens
                // the user protocol for the session's device id.
                imgView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        if (null != info.callback) {
                            info.callback.onComplete();
                        }
                    }
                }
                        .useClickListener());
                AgeTipsIcon.showIcon(activity, imgView, info);
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
    }

    protected void setContentVisibility(int visibility) {
        // Sets the visibility of the first child of the window's content frame, which is the page
        // layout, while leaving the window itself alone. An empty content frame makes this a
        // no-op.
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        if (null == container) {
            return;
        }
        container = container.findViewById(android.R.id.content);
        if (null != container) {
            if (container.getChildCount() != 0 && container.getChildAt(0) != null) {
                container.getChildAt(0).setVisibility(visibility);
            }
        }
    }

    protected void openUserProtocol(String protocolToken) {
        if (!TextUtils.isEmpty(protocolToken)) {
            // The token is carried on a PROTOCOL_TEXT AccountIntent; an empty token launches
            // nothing.
            AccountIntent intent = new AccountIntent(intentArgs.getBaseParams(), IntentTypes.LoginLabelType.PROTOCOL_TEXT).setToken(protocolToken);
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.USER_PROTOCOL, intent, null, null);
        }
    }

    @Override
    public boolean onBackKey() {
        // Always consumes the back key. With a callback, navigateBack reports a BackIntent;
        // without one, the flow is closed with a CloseIntent.
        if (intentArgs.authCallback != null) {
            navigateBack();
        } else {
            intentArgs.dispatchResult(activity, new CloseIntent());
        }
        return true;
    }

    protected void startPaymentIntent() {
        // Launches the payment page for the current request with request code 13, the highest code
        // that handleResult routes through dispatchResult.
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT, intentArgs.getRequest(), null, 13);
    }

    public void navigateBack() {
        intentArgs.dispatchResult(activity, new BackIntent());
    }

    public void backPressed() {
        // Unlike onBackKey, this goes through the activity's own back handling.
        activity.onBackPressed();
    }

}
