/*
 * Drives a user-center screen for a logged-in account. onCreate checks the intent arguments and
 * the stored account, builds the layout and calls refreshAccount, which either renders the cached
 * entry configuration or fetches a fresh one with this presenter as the ApiCallback. Fetched or
 * cached entries pass through showEntries, which filters them, fills the grid and may start a
 * session check; an expiry from that check leads to promptReloginOnExpired. Entry taps are
 * dispatched by EntryClickListener, and the screens it launches report back through
 * onActivityResult by request code. Every exit path ends in finishFlow, which clears stored
 * pending flags, may notify the game callback, and then finishes the activity or delivers a
 * result.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.aas.AASProxy;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.cache.model.CacheState;
import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.cache.model.TimedEntry;
import com.netease.mpay.cache.model.UserCenterFlags;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CloseCenterResult;
import com.netease.mpay.intent.FinishResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.LoginExpiredResult;
import com.netease.mpay.intent.TopUpArgs;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.login.AccountTypeCheckTask;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.RealnameStatusTask;
import com.netease.mpay.login.AccountFetchTask;
import com.netease.mpay.login.UserCenterConfigTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountAvatar;
import com.netease.mpay.server.response.RealnameStatus;
import com.netease.mpay.server.response.ListResponse;
import com.netease.mpay.widget.ClipboardUtils;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.image.BitmapLoader;
import com.netease.mpay.widget.image.ImageProcessor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * params is always treated as a ReportIntent because buildParams creates one. account,
 * accountStore and centerConfig are set in onCreate, and most methods rely on onCreate having got
 * past its early returns.
 */
public class UserCenterPresenter extends CipherStrategyAlt implements ApiCallback<ListResponse> {

    /**
     * XOR-encoded character table read by decodeString; each call names a slice of it and a key
     * that is applied to every element in that slice.
     */
    private static short[] encodedStrings = {1420, 1423, 1415, 1423, 1429, 1428, 2097, 2098, 2098, 2099, 2101, 2102, 2100, 2108, 2117, 2116, 2129, 2126, 2130, 2120, 2133, 8717, 8718, 8735, 8723, 8728, 8729, 3360, 3386, 3354, 3388, 3385, 3385, 3366, 3387, 3389, 3352, 3355, 3338, 3366, 3373, 3372, 3354, 3370, 3368, 3367, 3367, 3372, 3387, 3433, 3360, 3386, 3433, 3375, 3368, 3365, 3386, 3372, 3429, 3433, 3387, 3372, 3364, 3366, 3391, 3372, 3433, 3384, 3387, 3370, 3366, 3373, 3372, 6454, 6409, 6422, 6419, 6422, 6451, 6421, 6403, 6420, 6440, 6407, 6411, 6403, 6450, 6415, 6422, 6470, 6418, 6414, 6420, 6409, 6417, 6470, 6435, 6430, 6405, 6403, 6422, 6418, 6415, 6409, 6408, 6492, 6470, 5401, 5384, 5392};

    private Resources resources;
    private DialogHelper tipDialog;

    /**
     * Session-level settings read once in onCreate: logoutHandledByGame, manageToken and
     * checkSessionEnabled steer logout, the manage page and the session checks.
     */
    private SessionState centerConfig;
    private Record account;
    private AccountStore accountStore;
    private TextView usernameView;
    private ImageView avatarView;
    /**
     * Holds the landscape state from CompatUtils.isLandscapeConfig, not a size measurement. It
     * selects four grid columns instead of three, and onConfigurationChanged compares against it
     * to decide whether to redraw.
     */
    private boolean isLargeScreen;

    /**
     * Acts only when the first line of the laid-out text is ellipsized, and then shows the full
     * name in an alert placed relative to the content view.
     */
    private View.OnClickListener usernameClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            TextView tv = (TextView) v;
            Layout layout = tv.getLayout();
            if (layout != null) {
                if (layout.getEllipsisCount(0) > 0) {
                    int[] xy = new int[2];
                    v.getLocationOnScreen(xy);
                    // The y offset is the view's screen top plus six fifths of its height minus
                    // the content height, using integer division: a 50 px view at screen y 300
                    // with a 1000 px content view gives 300 + 60 - 1000 = -640.
                    tipDialog.showAlerter(tv.getText().toString(), -1, xy[1] + v.getHeight() / 5 * 6 - getContentView().getHeight());
                }
            }
        }
    };

    private View usernameTipView;

    public UserCenterPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Builds the ReportIntent that the rest of the class casts params to; an override must keep
     * returning a ReportIntent or every cast fails.
     */
    protected ReportIntent createIntentArgs(Intent _intent) {
        return new ReportIntent(_intent);
    }

    @Override
    protected IntentArgs buildParams(Intent _intent) {
        return createIntentArgs(_intent);
    }

    /**
     * Refresh does not reload anything; it closes the center and tells the game callback, through
     * finishFlow, that the dialog finished.
     */
    @Override
    void onRefresh() {
        closeCenter(true);
    }

    @Override
    void onRetry() {
        closeCenter(true);
    }

    /**
     * Lets the base class handle the press, then closes with the callback notified and returns
     * true so the press counts as consumed.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        closeCenter(true);
        return true;
    }

    /**
     * Prevents stacked relogin dialogs when several session checks or results report expiry; it is
     * reset only after the user confirms.
     */
    private boolean loginExpiredShown = false;

    /**
     * Shows a single relogin confirmation. Confirming invalidates the stored token of the account
     * looked up again by the intent's uid, then runs logoutAndExit; when that lookup finds
     * nothing, the logout still goes ahead.
     */
    private void promptReloginOnExpired() {
        if (loginExpiredShown) {
            return;
        }
        loginExpiredShown = true;
        tipDialog.showConfirm(resources.getString(R.string.netease_mpay__err_login_expired_and_login_again), resources.getString(R.string.netease_mpay__login_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Record account = accountStore.getRecordStore().getAccount(((ReportIntent) params).getUid());
                if (account != null) {
                    accountStore.getRecordStore().consumeToken(account.content, account.subtitle);
                }
                logoutAndExit();
                loginExpiredShown = false;
            }
        });
    }

    /**
     * Tells the game callback about the logout first, passing whether the game handles it. The
     * SDK's own LOGOUT authentication runs with request code 0, which onActivityResult hands to
     * finishFlow, only when there is no callback or the game does not handle logout. In every case
     * the center then closes without the dialog-finish notice.
     */
    private void logoutAndExit() {
        if (null != ((ReportIntent) params).callback) { // 通知三方用户的退出状态
            ((ReportIntent) params).callback.onLogout(account.content, centerConfig.logoutHandledByGame);
        }
        boolean relogin = null != ((ReportIntent) params).callback && centerConfig.logoutHandledByGame;
        if (!relogin) {
            LoginManager.getInstance().authenticate(activity, ((ReportIntent) params).getBaseArgs(), AuthRequestWrapper.AuthType.LOGOUT, null, null, ((ReportIntent) params).callback, Integer.valueOf(0));
            MCountTracker.reportForeground(activity);
        }
        closeCenter(false);
    }

    /**
     * Maps a tapped entry's key to an action by comparing it against decoded keys in order; the
     * first match wins, and unknown keys fall through to a generic web entry. Cases that launch an
     * activity fill host, action, args and a request code and share the single launch at the end;
     * the other cases act directly and return.
     */
    private class EntryClickListener implements UserCenterItemBuilder.ItemSelectListener {
        private static short[] encodedStrings = {3487, 3478, 3467, 3468, 3476, 3566, 3567, 3578, 3557, 3577, 3555, 3582, 3875, 3889, 3873, 3895, 3888, 3867, 3878, 3885, 3882, 3872, 8050, 8062, 8054, 8051, 3486, 3485, 3477, 3485, 3463, 3462, 610, 609, 624, 636, 631, 630};

        @Override
        public void onItemSelected(AppCache.AppEntry _item) {
            Activity host;
            ActivityLauncher.IntentAction action;
            IntentArgs args;
            int requestCode;
            // First key: opens the web entry with the session's manage token, request code 10.
            if (decodeString(0, 5, 3577).equals(_item.id)) {
                host = activity;
                action = ActivityLauncher.IntentAction.WEB_ENTRY;
                args = new AccountIntent(((ReportIntent) params).getBaseArgs(), IntentTypes.LoginLabelType.MANAGE).setToken(centerConfig.manageToken);
                requestCode = 10;
            } else if (decodeString(5, 12, 3466).equals(_item.id)) {
                // For login type 7, an AccountTypeCheckTask runs first and continues to
                // verification on onProceed or logs out on onRelogin; every other login type goes
                // straight to verification.
                if (7 == account.type) {
                    new AccountTypeCheckTask(activity, ((ReportIntent) params).getHostInfo(), ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), new AccountTypeCheckTask.Listener() {
                        @Override
                        public void onProceed() {
                            openRealnameVerify();
                        }

                        @Override
                        public void onRelogin() {
                            logoutAndExit();
                        }
                    }, account, 13).execute();
                } else {
                    openRealnameVerify();
                }
                return;
            } else if (decodeString(12, 22, 3908).equals(_item.id)) {
                // canBindAccount reports its own failure through the toast callback. Only on
                // success does secondary auth start with request code 1, whose result
                // onActivityResult passes to finishFlow; the center then closes without notifying
                // the callback.
                if (LoginManager.getInstance().canBindAccount(activity, ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), new LoginManager.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        toast(msg);
                    }
                })) {
                    LoginManager.getInstance().startSecondaryAuth(activity, ((ReportIntent) params).getBaseArgs(), false, ((ReportIntent) params).callback, null, Integer.valueOf(1));
                    closeCenter(false);
                }
                return;
            } else if (decodeString(22, 26, 7967).equals(_item.id)) {
                host = activity;
                // Report screen with request code 8; onActivityResult reacts to its result with a
                // close, a relogin prompt or a fresh session check.
                action = ActivityLauncher.IntentAction.REPORT;
                args = new ReportIntent(((ReportIntent) params).getBaseArgs(), null);
                requestCode = 8;
            } else if (decodeString(26, 32, 3570).equals(_item.id)) {
                openSwitchAccount();
                return;
            } else if (decodeString(32, 38, 531).equals(_item.id)) {
                // Closes with the callback notified, then sends a notification with two empty
                // strings to the activity through CommonUtils.
                closeCenter(true);
                CommonUtils.notifyActivity(activity, "", "");
                return;
            } else {
                host = activity;
                action = ActivityLauncher.IntentAction.WEB_ENTRY;
                // Any other key opens its own web page by key with request code 7. The result
                // callback closes the center only for codes 1418 or 1419 and passes the matching
                // flag pair, so 1418 gives (true, false) and 1419 gives (false, true); the uid is
                // null when no account is held.
                args = new AccountIntent(((ReportIntent) params).getBaseArgs(), IntentTypes.LoginLabelType.ENTRY).setEntryKey(_item.id).setResultCallback(new AccountIntent.ResultCallback() {
                    @Override
                    public void onResult(int _code, String _msg) {
                        boolean thump = _code == 1418;
                        boolean integrity = _code == 1419;
                        if (thump || integrity) {
                            closeCenter(true);
                            CommonUtils.notifyActivityWithFlags(activity, null != account ? account.content : null, thump, integrity);
                        }
                    }
                });
                requestCode = 7;
            }
            ActivityLauncher.start(host, action, args, null, Integer.valueOf(requestCode));
        }

        // Decodes the slice [heh, leh) of encodedStrings with the key wtf.
        private static String decodeString(int heh, int leh, int wtf) {
            // Each output char is one table element XORed with the key, so the string length is
            // leh - heh and equal bounds yield an empty string; for example, an element of 5 with
            // a key of 3 gives char 6.
            char[] arr = new char[leh - heh];
            for (int i = 0; i < leh - heh; i++) arr[i] = (char) (encodedStrings[heh + i] ^ wtf);
            return new String(arr);
        }

    }

    /**
     * Removes entries from the passed list itself rather than from a copy, so the caller's
     * AppCache keeps the filtered list afterwards.
     */
    private void showEntries(AppCache _entries, AccountCache _status) {
        // Swaps the loading panel for the loaded one before anything else, so even an empty result
        // clears the spinner.
        activity.findViewById(R.id.netease_mpay__user_center_loading).setVisibility(View.GONE);
        activity.findViewById(R.id.netease_mpay__user_center_loaded).setVisibility(View.VISIBLE);

        GridView selectorView = ((GridView) activity.findViewById(R.id.netease_mpay__entry_selector_options));

        for (Iterator<AppCache.AppEntry> iter = _entries.entries.iterator(); iter.hasNext(); ) {
            AppCache.AppEntry item = iter.next();
            // Entries with either of the first two decoded keys are always dropped.
            if (decodeString(0, 6, 1504).equals(item.id) || decodeString(6, 14, 2135).equals(item.id)) {
                iter.remove();
            }
            if (decodeString(14, 21, 2081).equals(item.id)) {
                // The third key's entry is removed unless the account can be bound now: a
                // logged-in guest whose game offers a bind channel (LoginManager.canBindAccount).
                if (!LoginManager.getInstance().canBindAccount(activity, ((ReportIntent) params).getGameId(), account.content, null)) {
                    iter.remove();
                }
            } else if (decodeString(21, 27, 8828).equals(item.id)) {
                // The fourth key's entry is dropped, and the drop is logged, when the class
                // that it needs is missing (CompatUtils.checkFeatureG).
                if (!CompatUtils.checkFeatureG()) {
                    Logger.log(decodeString(27, 73, 3401));
                    iter.remove();
                }
            }
        }

        if (_entries.entries.size() > 0) {
            int entryCount;
            // Four columns only in landscape with more than one entry; a single entry, or
            // portrait, gets three. The same count goes to UserCenterItemBuilder so the item
            // layout matches the grid.
            if (1 < _entries.entries.size() && isLargeScreen) {
                entryCount = 4;
            } else {
                entryCount = 3;
            }
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setNumColumns(entryCount);
            selectorView.setAdapter(new UserCenterItemBuilder(activity, ((ReportIntent) params).getGameId(), account.content, _entries, _status, entryCount, new EntryClickListener()).buildItemList());

            // Keys are collected after filtering and in list order, so the tracked click positions
            // line up with the adapter built from the same list.
            ArrayList<String> entryNames = new ArrayList<String>();
            for (AppCache.AppEntry item : _entries.entries) {
                entryNames.add(item.id);
            }
            MCountTracker.getInstance().trackAdapterClick(selectorView, entryNames);
        } else {
            selectorView.setVisibility(View.GONE);
        }
        // The entry-time session check (a fresh mailbox fetch, which an expired session fails
        // with SESSION_EXPIRED) runs only when the session enables it,
        // ErrorCodes.isFeatureEnabled accepts the login type, and the uid's cache state has
        // expired. Only SESSION_EXPIRED gets a reaction; other statuses and the loaded data
        // are ignored.
        if (centerConfig.checkSessionEnabled && ErrorCodes.isFeatureEnabled(account.type)
                && accountStore.getUserDataStore().loadUserData(account.content).isExpired()) {
            new AccountFetchTask(activity, ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), AccountFetchTask.FetchMode.REMOTE, new ApiCallback<ArrayList<TimedEntry>>() {
                @Override
                public void onFailure(ErrorType status, String error) {
                    if (ErrorType.SESSION_EXPIRED == status) {
                        promptReloginOnExpired();
                    }
                }

                @Override
                public void onSuccess(ArrayList<TimedEntry> result) {
                }
            }).execute();
        }
    }

    /**
     * Pending flags are cleared first, on every path. With _notifyCustomizedFinish, the game
     * callback gets onDialogFinish. In the same case, for an account not yet real-name verified, a
     * quiet RealnameStatusTask forwards the server status to AASProxy, mapping a null verified
     * flag to false, a null guard flag to true and a null age level to 0. A null _result just
     * finishes the activity; otherwise the result delivers itself.
     */
    private void finishFlow(AuthResult _result, boolean _notifyCustomizedFinish) {
        clearPendingFlags();
        if (_notifyCustomizedFinish && null != ((ReportIntent) params).callback) {
            ((ReportIntent) params).callback.onDialogFinish();
        }
        if (_notifyCustomizedFinish && null != account) {
            if (!account.isModeTwo()) {
                new RealnameStatusTask(activity, ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), RealnameStatusTask.Scene.USER_CENTER, new RealnameStatusTask.Listener() {
                    @Override
                    public void onComplete(ErrorType _status, String _error) {
                    }

                    @Override
                    public void onDataLoaded(RealnameStatus _result) {
                        AASProxy.getInstance().updateRealnameStatus(account.content, ServerConfig.mapState(account.state), "", false, false,
                                _result.realnameVerified == null ? false : _result.realnameVerified.booleanValue(),
                                _result.enableGuard == null ? true : _result.enableGuard.booleanValue(),
                                -1,
                                _result.ageLevel == null ? 0 : _result.ageLevel.intValue());
                    }
                }).quietly().execute();
            }
        }
        if (null == _result) {
            activity.finish();
        } else {
            _result.deliver(activity);
        }
    }

    /**
     * Does nothing when the measured text width fits the view, so the tip appears only for clipped
     * names. The popup closes on an outside touch and is shifted left by a quarter of the view
     * width, so a 200 px view gives -50. It is moved up by the view height plus an icon dimension,
     * less a font size and a spacing dimension. Any exception is logged rather than thrown.
     */
    private void showUsernameTip() {
        try {
            TextView usernameView = this.usernameView;
            double width = usernameView.getWidth();
            if (usernameView.getPaint().measureText(usernameView.getText().toString()) <= width) {
                return;
            }
            PopupWindow popupWindow = new PopupWindow(this.usernameTipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((TextView) this.usernameTipView.findViewById(R.id.netease_mpay__username_tip)).setText(usernameView.getText());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(usernameView, -(int) (width / 4), -usernameView.getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_37) + activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__font_14) - activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_3));
        } catch (Exception e) {
            Logger.log(decodeString(73, 107, 6502) + e);
        }
    }

    // Decodes the slice [heh, leh) of encodedStrings with the key wtf.
    private static String decodeString(int heh, int leh, int wtf) {
        char[] arr = new char[leh - heh];
        for (int i = 0; i < leh - heh; i++) arr[i] = (char) (encodedStrings[heh + i] ^ wtf);
        return new String(arr);

    }

    /**
     * Does nothing without an account. On create, or when no config is cached for the uid, it
     * always starts UserCenterConfigTask with this presenter as the callback and leaves the grid
     * to onSuccess or onFailure. Otherwise it renders the cached config and entry states
     * right away.
     */
    private void refreshAccount(boolean _onCreate) {
        if (null == account) {
            return;
        }

        AppCache entries = accountStore.userCenter().getConfig(account.content);
        if (null == entries || _onCreate) {
            new UserCenterConfigTask(activity, ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), this).execute();
        } else {
            AccountCache callCenterStatus = accountStore.getUserCache().loadRecord(account.content);
            showEntries(entries, callCenterStatus);
        }

        usernameView.setText(account.displayName);
        // The login-type default avatar is set first and then replaced by the account's own image,
        // loaded as a square at the ic_50 size, whenever an avatar URL exists.
        AccountAvatar.of(activity, ((ReportIntent) params).getGameId()).forLoginType(account.type).loadInto(activity, ((ReportIntent) params).getGameId(), avatarView);

        if (!TextUtils.isEmpty(account.label)) {
            int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_50);
            new BitmapLoader(account.label, imageSize, imageSize).setProcessor(new ImageProcessor()).load(activity, ((ReportIntent) params).getGameId(), avatarView);
        }
    }

    /**
     * _route true sends the callback's dialog-finish notice and may refresh the real-name status;
     * false only clears the flags and finishes, which suits paths where another flow takes over.
     */
    private void closeCenter(boolean _route) {
        finishFlow(null, _route);
    }

    private void bindClickListeners() {
        if (null != avatarView) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                private static short[] encodedStrings = {-28092, -28066, -28096, -28066, -28096, -31759, -18274, -27087, -27033, -27076, -27087, -27033, -27061, -27087, -27033, -27075};

                private TextView versionView;
                private int clickCount = 0;

                @Override
                public void onClick(View view) {
                    if (null == versionView) {
                        versionView = (TextView) activity.findViewById(R.id.netease_mpay__login_center_sdk_version);
                    }

                    // The tap count lasts as long as the listener. From the fifth tap on, every
                    // tap shows the version view, which is looked up once on the first tap, and
                    // fills it from a decoded format. The format receives one of two decoded marks
                    // each for RuntimeState.debugMode and RuntimeState.logEnabled.
                    ++clickCount;
                    if (clickCount >= 5) {
                        versionView.setVisibility(View.VISIBLE);

                        versionView.setText(String.format(decodeString(7, 16, -27116), decodeString(0, 5, -28048), RuntimeState.debugMode ? decodeString(5, 6, -31808) : decodeString(6, 7, -18258), RuntimeState.logEnabled ? decodeString(5, 6, -31808) : decodeString(6, 7, -18258)));
                    }
                }

                // Decodes the slice [heh, leh) of encodedStrings with the key wtf.
                private static String decodeString(int heh, int leh, int wtf) {
                    char[] arr = new char[leh - heh];
                    for (int i = 0; i < leh - heh; i++) arr[i] = (char) (encodedStrings[heh + i] ^ wtf);
                    return new String(arr);
                }

            });
        }

        if (null != usernameView) {
            // every fifth tap toggles between the uid (copied to the clipboard) and the display name
            usernameView.setOnClickListener(new View.OnClickListener() {
                private int clickCount = 0;

                @Override
                public void onClick(View view) {
                    usernameClickListener.onClick(view);
                    ++clickCount;
                    // Besides the ellipsis alert above, taps 1 to 4 do nothing. Tap 5 (5/5 = 1,
                    // odd) shows and copies the uid; taps 6 to 9 do nothing more. Tap 10
                    // (10/5 = 2, even) restores the display name, and
                    // tap 15 shows the uid again. The counter is never reset.
                    if (clickCount / 5 % 2 == 1) {
                        if (clickCount % 5 != 0) {
                            return;
                        }
                        usernameView.setText(account.content);
                        ClipboardUtils.copyText(activity, account.content);
                        tipDialog.showAlerterWindow(resources.getString(R.string.netease_mpay__save_to_clipboard_done));
                    } else {
                        if (clickCount % 5 != 0) {
                            return;
                        }
                        usernameView.setText(account.displayName);
                    }

                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);

        boolean isLandscape = CompatUtils.isLandscapeConfig(activity);
        // Redraws only when the landscape state actually flips, so the grid is rebuilt with the
        // new column count; refreshAccount(false) reuses the cached config when one exists.
        if (isLargeScreen != isLandscape) {
            isLargeScreen = isLandscape;
            refreshAccount(false);
        }
    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // tipDialog and resources are set before the early returns; accountStore must exist before
        // the account lookup, and views are looked up only after setContentView.
        tipDialog = new DialogHelper(activity);
        resources = activity.getResources();

        // Without a game id or callback the activity finishes directly, without notifying anyone
        // or clearing flags.
        if (null == ((ReportIntent) params).getGameId() || null == ((ReportIntent) params).callback) {
            activity.finish();
            return;
        }
        isLargeScreen = CompatUtils.isLandscapeConfig(activity);

        accountStore = new AccountStore(activity, ((ReportIntent) params).getGameId());

        account = accountStore.getRecordStore().getAccount(((ReportIntent) params).getUid());
        // A missing, logged-out or invalid account exits through finishFlow with a FinishResult
        // and notifies the callback.
        if (null == account || !account.checked || !account.visible) {
            finishFlow(new FinishResult(), true);
            return;
        }
        centerConfig = accountStore.getUserCache().loadSessionState();

        activity.setContentView(R.layout.netease_mpay__login_center2);
        usernameTipView = activity.getLayoutInflater().inflate(R.layout.netease_mpay__uesrname_tip, null);
        showBackButton(true);
        showCloseButton(false);
        setTitle(resources.getString(R.string.netease_mpay__set_user_center));

        avatarView = activity.findViewById(R.id.netease_mpay__login_urs_avatar);
        usernameView = activity.findViewById(R.id.netease_mpay__login_center_username);

        usernameView.setText(account.displayName);
        usernameView.setOnClickListener(usernameClickListener);
        usernameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showUsernameTip();
                return true;
            }
        });
        Button swithAccountBtn = (Button) activity.findViewById(R.id.netease_mpay__switch_account);
        if (swithAccountBtn != null) {
            swithAccountBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    openSwitchAccount();
                }
            }.useClickListener());
        }
        View warn = activity.findViewById(R.id.netease_mpay__user_center_guest_warn);
        // The guest warning appears only for login type 2 with a non-empty hint from
        // AccountAvatar; for any other type the hint stays null and the warning is hidden.
        String guestHintContent = 2 == account.type ? AccountAvatar.of(activity, ((ReportIntent) params).getGameId()).forLoginType(2).getHint(activity) : null;
        if (!TextUtils.isEmpty(guestHintContent)) {
            warn.setVisibility(View.VISIBLE);
        } else {
            warn.setVisibility(View.GONE);
        }

        bindClickListeners();

        // The loading panel stays visible until showEntries swaps it; refreshAccount(true) always
        // fetches a fresh config at this point.
        activity.findViewById(R.id.netease_mpay__user_center_loading).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.netease_mpay__user_center_loaded).setVisibility(View.GONE);
        refreshAccount(true);


    }

    private void openRealnameVerify() {
        // Saves the account with the slot of a decoded scene before launching verification with
        // request code 11, so the verification screen finds it. onActivityResult logs out when that screen returns an
        // IntentResult with code 3.
        accountStore.getRecordStore().saveAccount(account, decodeString(107, 110, 5481), true);
        ActivityLauncher.start(activity, ActivityLauncher.IntentAction.REAL_NAME, new TopUpArgs(((ReportIntent) params).getBaseArgs(), account.content, 2, null, null, null), null, Integer.valueOf(11));
    }

    private void openSwitchAccount() {
        // Starts switch-account authentication with request code 0, reports the foreground only
        // when the game does not handle logout, and closes without the callback notice.
        LoginManager.getInstance().authenticate(activity, ((ReportIntent) params).getBaseArgs(), AuthRequestWrapper.AuthType.SWITCH_ACCOUNT, null, null, ((ReportIntent) params).callback, Integer.valueOf(0));
        if (!centerConfig.logoutHandledByGame) {
            MCountTracker.reportForeground(activity);
        }
        closeCenter(false);
    }

    /**
     * Resets both the store-wide pending flag and the uid's cache-state pending flag, writing each
     * back only when it was set. It returns early when onCreate never created the store.
     */
    private void clearPendingFlags() {
        if (null == accountStore) {
            return;
        }
        UserCenterFlags callStatus = accountStore.userCenter().getFlags();
        if (null != callStatus && callStatus.pending) {
            callStatus.pending = false;
            accountStore.userCenter().saveFlags(callStatus);
        }
        CacheState state = null != account && null != account.content ? accountStore.getUserDataStore().loadUserData(account.content) : null;
        if (null != state && state.pending) {
            state.pending = false;
            accountStore.getUserDataStore().saveUserData(account.content, state);
        }
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data, AuthResult _result) {
        super.onActivityResult(_requestCode, _resultCode, _data, _result);
        // Request codes 0 and 1 come from the authenticate and secondary-auth launches, and their
        // result goes to finishFlow without the callback notice.
        if (_requestCode != 0 && _requestCode != 1) {
            if (_requestCode == 11) {
                if (_result instanceof IntentResult
                                && 3 == ((IntentResult) _result).code) {
                    logoutAndExit();
                }
            } else if (_requestCode == 8) {
                if (_result instanceof CloseCenterResult) {
                    closeCenter(true);
                } else if (!(_result instanceof LoginExpiredResult)) {
                    new AccountFetchTask(activity, ((ReportIntent) params).getGameId(), ((ReportIntent) params).getUid(), AccountFetchTask.FetchMode.REMOTE, new ApiCallback<ArrayList<TimedEntry>>() {
                        @Override
                        public void onFailure(ErrorType status, String error) {
                            if (ErrorType.SESSION_EXPIRED == status) {
                                promptReloginOnExpired();
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList<TimedEntry> result) {
                        }
                    }).execute();
                } else {
                    promptReloginOnExpired();
                }
            } else if (_result instanceof LoginExpiredResult) {
                promptReloginOnExpired();
            }
        } else {
            finishFlow(_result, false);
        }
    }

    @Override
    public void onFailure(ErrorType _status, String _error) {
        // Statuses that need a relogin prompt for it and stop here. Otherwise the cache is
        // re-read, entries are shown when a config is stored, and if none is stored the spinner is
        // hidden and _error appears in a dismiss-only dialog with the loaded panel still hidden.
        if (_status.needsRelogin()) {
            promptReloginOnExpired();
            return;
        }
        AppCache entries = accountStore.userCenter().getConfig(account.content);
        if (null != entries) {
            AccountCache callCenterStatus = accountStore.getUserCache().loadRecord(account.content);
            showEntries(entries, callCenterStatus);
        } else {
            activity.findViewById(R.id.netease_mpay__user_center_loading).setVisibility(View.GONE);
            tipDialog.showConfirm(_error, resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface _dialog, int _which) {
                    if (null != _dialog) {
                        _dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(ListResponse _result) {
        // Renders straight from the response; a null response is skipped here and handled by
        // onFailure.
        if (null == _result) {
            return;
        }
        showEntries(_result.appCache, _result.accountCache);
    }
}
