/*
 * Coordinates the SDK's login-related flows on Android through one lazily created singleton.
 * startLogin picks the screen for a login channel and launches it. handleLoginResponse and
 * processLoginResult turn a server outcome into security verification, one-pass, a guidance dialog
 * or a final result delivered through deliverResult. requestPermissions runs a permission request,
 * then session initialisation, and counts network errors before offering a network check. Shared
 * state is the static focus flag and last activity hash (set by onWindowFocusChanged and
 * ResumeTask), per-game configs stored by initRealname and read by getConfig, and public callback
 * registries of which release clears only two.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.mpay.aas.AASProxy;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.CodeIntent;
import com.netease.mpay.intent.CredentialsIntent;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.ExtraOnePass;
import com.netease.mpay.intent.FlagsIntent;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.MobileIntent;
import com.netease.mpay.intent.NetCheckIntent;
import com.netease.mpay.intent.OnePassIntent;
import com.netease.mpay.intent.SecondaryAuthIntent;
import com.netease.mpay.intent.SecurityVerifyIntent;
import com.netease.mpay.intent.TokenIntent;
import com.netease.mpay.intent.UserIntent;
import com.netease.mpay.intent.UserTicketIntent;
import com.netease.mpay.intent.WebIntent;
import com.netease.mpay.realname.RealnameApi;
import com.netease.mpay.realname.RealnameBuilder;
import com.netease.mpay.server.request.SecurityRequest;
import com.netease.mpay.server.response.AuthCodeResponse;
import com.netease.mpay.server.response.ChannelEntry;
import com.netease.mpay.server.response.ChannelList;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.storage.channel.ChannelFeatures;
import com.netease.mpay.account.cache.LoginCache;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.d.c.accountcache.CacheStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.cache.model.UsageCounter;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.BindTask;
import com.netease.mpay.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.login.NumberPrefetchTask;
import com.netease.mpay.task.ProfileFetchTask;
import com.netease.mpay.task.WebTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.widget.ActivityTracker;
import com.netease.mpay.widget.CallbackRegistry;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.OverlayManager;
import com.netease.mpay.widget.PermissionUtils;
import com.netease.mpay.widget.image.ImageCache;
import com.netease.payconfirm.ConfirmApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Obtained only through getInstance because the constructor is private. Flows end either by
 * passing an intent and optional request code to ActivityLauncher.launch or by reporting an
 * IntentResult through an ActivityResultCallback.
 */
public class LoginManager {
    /**
     * Created on the first getInstance call; nothing in this class sets it back to null, so
     * release keeps the same instance.
     */
    private static LoginManager instance;

    /**
     * Encoded character table read by decode at fixed offsets; the slices used below cover indices
     * 0 to 183 and each slice has its own key.
     */
    private static short[] strings = {4705, 4682, 4688, 4673, 4694, 4612, 4682, 4683, 4688, 4685, 4674, 4701, 4709, 4675, 4694, 4673, 4673, 4724, 4694, 4683, 4688, 4683, 4679, 4683, 4680, 3531, 3545, 3550, 3568, 3539, 3547, 3541, 3538, 9036, 9024, 9026, 8961, 9025, 9034, 9051, 9034, 9038, 9052, 9034, 8961, 9026, 9055, 9038, 9046, 8961, 9053, 9034, 9038, 9027, 9025, 9038, 9026, 9034, 8961, 9038, 9036, 9051, 9030, 9049, 9030, 9051, 9046, 8961, 9069, 9038, 9052, 9034, 9070, 9036, 9051, 9030, 9049, 9030, 9051, 9046, 9852, 9835, 9839, 9826, 9774, 9824, 9839, 9827, 9835, 9774, 9853, 9834, 9829, 9774, 9792, 9793, 9818, 9774, 9831, 9824, 9853, 9850, 9839, 9826, 9826, 9835, 9834, 5632, 5643, 5658, 5643, 5647, 5661, 5643, 7796, 7793, 7781, 7776, 7797, 7780, 7744, 7793, 7784, 7762, 7797, 7776, 7797, 7780, 7713, 7739, 7713, 7716, 7779, 7725, 7713, 1908, 1887, 1861, 1876, 1859, 1809, 3591, 3649, 3654, 3662, 3659, 3650, 3651, 3595, 3591, 3654, 3671, 3662, 3591, 3662, 3668, 3591, 3657, 3656, 3667, 3591, 3654, 3665, 3654, 3662, 3659, 3654, 3653, 3659, 3650, 1767, 1715, 1704, 1704, 1767, 1697, 1717, 1698, 1718, 1714, 1698, 1705, 1715};

    // Decodes an XOR-encoded slice of the string table.
    private static String decode(int start, int end, int key) {
        // The output length is end minus start, and entry start plus i maps to character i. For
        // example, decode(25, 33, key) reads the eight entries at indices 25 through 32.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR with the int key is narrowed to char, so only the key's low 16 bits affect
            // the result.
            chars[index] = (char) (strings[start + index] ^ key);
        }
        return new String(chars);
    }

    public static Boolean debugEnabled = false;
    /**
     * Starts true so clicks are allowed before any focus event arrives. onWindowFocusChanged
     * clears it at once on focus loss, and ResumeTask restores it three seconds later unless
     * another focus event has come in since.
     */
    private static Boolean resumed = true;
    /**
     * Hash of the activity that last reported a focus change; ResumeTask compares against it to
     * decide whether its delayed reset still applies.
     */
    private static int lastActivityHash = 0;
    public static CallbackRegistry<PermissionRequestActivity.PermissionCallback> onLoginResultCallbacks = new CallbackRegistry<>();
    public static CallbackRegistry<UriAccessActivity.ActionCallback> actionCallbacks = new CallbackRegistry<>();

    private RealnameApi realnameApi;

    /**
     * Per-flow callback registries that live on the singleton; release clears only
     * authenticationCallbacks and backgroundAuthCallbacks, so the others keep their entries across
     * releases.
     */
    public CallbackRegistry<UCEntryCallback> ucEntryCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<AuthenticationCallback> authenticationCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<BackgroundAuthenticationCallback> backgroundAuthCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<SecurityRequest.Callback> serverCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<QrCodeScannerCallback> qrCodeScannerCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<QrScannerOptions> qrScannerOptions = new CallbackRegistry<>();
    public CallbackRegistry<PaymentCallback> paymentCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<SetRealnameCallback> realnameCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<MobileBindCallback> mobileBindCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<SignPayChannelCallback> signPayCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<GetCredentialsCallback> credentialsCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<UserTicketCallback> userTicketCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<BindTask.Callback> bindCallbacks = new CallbackRegistry<>();
    public CallbackRegistry<BindingManager.BindingRecord> bindingRecords = new CallbackRegistry<>();
    public CallbackRegistry<WebIntent.Callback> webCallbacks = new CallbackRegistry<>();
    /**
     * Maps a click key to the elapsedRealtime of its last allowed click. Only allowed clicks
     * update an entry, and this class never removes one.
     */
    private final HashMap<String, Long> lastClickTimes = new HashMap<>();
    private ArrayList<PermissionUtils.PermissionItem> permissionItems = null;
    /**
     * Filled by initRealname inside a synchronized block on the map itself, one config per game
     * id; a later call for the same id replaces the earlier config.
     */
    private final HashMap<String, MpayConfig> configs = new HashMap<>();

    /**
     * Carries the channel choice and any identity data startLogin needs. type selects the switch
     * branch. needBind and needLogin are read only for type 5. accessToken and deviceId are read
     * for types 1, 7 and 14, and userId for type 4. accountName goes to type 1, to URL-based
     * entries and to relaunchWithChannel.
     */
    public static class ChannelOptions {
        public String accessToken;
        public String accountName;
        public String deviceId;
        public boolean needBind;
        public boolean needLogin;
        public int type;
        public String userId;

        /**
         * The identity fields start null, so a channel that needs a token or user id receives null
         * unless fromAccount or withDeviceId is called first.
         */
        public ChannelOptions(int type, boolean needLogin, boolean needBind) {
            this.type = type;
            this.needLogin = needLogin;
            this.needBind = needBind;
            this.accountName = null;
            this.accessToken = null;
            this.userId = null;
            this.deviceId = null;
        }

        /**
         * A null record leaves the identity fields as they were; either way the same object is
         * returned, so calls can be chained after the constructor.
         */
        public ChannelOptions fromAccount(Record record) {
            if (record != null) {
                this.accountName = record.content;
                this.accessToken = record.getTitle(false);
                this.userId = record.code;
            }
            return this;
        }

        public ChannelOptions withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result);
    }

    public interface ErrorCallback {
        void onError(String message);
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * The unsynchronized read lets calls after creation skip the lock. Inside the lock the field
     * is checked again, so two threads racing on the first call still end up sharing one instance.
     */
    public static LoginManager getInstance() {
        LoginManager current = instance;
        if (current != null) {
            return current;
        }
        synchronized (LoginManager.class) {
            instance = instance == null ? new LoginManager() : instance;
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * toResult converts the raw outcome into what the launching screen expects. It always runs,
     * but if the request code or the callback is null the converted result is simply not reported;
     * relaunchLogin passes a null callback, for example.
     */
    private void deliverResult(Activity activity, LoginIntent loginIntent, IntentResult intentResult, Integer requestCode, ActivityResultCallback loginCallback) {
        IntentResult result = loginIntent.toResult(activity, intentResult);
        if (requestCode != null && loginCallback != null) {
            loginCallback.onActivityResult(requestCode, result.getResultCode(), result.getData(), result);
        }
    }

    /**
     * Null-tolerant, so release can pass any registry field without checking it first.
     */
    private void clearCallbacks(CallbackRegistry callbackRegistry) {
        if (callbackRegistry != null) {
            callbackRegistry.clear();
        }
    }

    // Routes a login request to the screen of the chosen login channel.
    private void startLogin(final Activity activity, final LoginIntent loginIntent, ChannelOptions channelOptions, final Integer requestCode, final ActivityResultCallback loginCallback) {
        // Starts as the caller's intent, so channels that need no extra data (such as 3, 9, 10,
        // 17, 22 and 25) launch with it unchanged.
        LoginIntent target = loginIntent;
        // The channel list is loaded per game and looked up by type. A disabled entry stops here
        // with an error, before any channel state is changed or anything is launched.
        ChannelEntry entrance = ChannelList.load(activity, loginIntent.getGameId()).find(channelOptions.type);
        if (!entrance.enabled) {
            new DialogHelper(activity).showError(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
            return;
        }
        // A configured URL overrides the native switch entirely: the channel opens as a web page
        // with the account name and the relaunch flag, and no channel state is touched.
        if (!TextUtils.isEmpty(entrance.url)) {
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.WEB, new WebIntent(loginIntent.getGameInfo(), WebTask.Scene.CHANNEL_ENTRY).withUrl(entrance.url, channelOptions.accountName, loginIntent.relaunch), null, requestCode);
            return;
        }
        int type = channelOptions.type;
        // Every type other than 1, 7 and 14 is marked inactive in LoginState before its branch
        // runs, even when the branch then fails with an error dialog.
        if (type != 1 && type != 7 && type != 14) {
            LoginState.getInstance().saveLoginInfo(channelOptions.type, false);
        }
        // Stays null for branches that succeed; if a branch neither launches nor sets it, the
        // final else falls back to the generic channel-unavailable text.
        String message = null;
        ActivityLauncher.IntentAction intentAction = null;
        int channelNotAvailable = R.string.netease_mpay__login_err_login_channel_not_available;
        switch (channelOptions.type) {
            case 1:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_1_LOGIN;
                target = new AccountIntent(loginIntent, channelOptions.accessToken, channelOptions.deviceId, channelOptions.accountName);
                break;
            case 2:
                // Type 2 logs in directly instead of opening a screen. A deleted guest account
                // only shows a notice and never reaches deliverResult, so the caller's callback
                // hears nothing in that case; other failures arrive as an ErrorResult.
                new LoginStarter(activity, loginIntent.getGameId(), loginIntent.getKey(), loginIntent.getConfig(), new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, String error) {
                        if (errorType == ApiCallback.ErrorType.GUEST_ACCOUNT_DELETED) {
                            new DialogHelper(activity).showNotice(activity.getString(R.string.netease_mpay__login_guest_account_has_been_deleted_tips), activity.getString(R.string.netease_mpay__ok));
                        } else {
                            deliverResult(activity, loginIntent, new ErrorResult(error, false), requestCode, loginCallback);
                        }
                    }

                    @Override
                    public void onSuccess(String account, LoginResponse response) {
                        deliverResult(activity, loginIntent, new LoginResult(account, response), requestCode, loginCallback);
                    }
                }).start();
                // Returning here skips the shared launch-or-error step at the end; the callbacks
                // above own the outcome.
                return;
            case 3:
                if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.CHANNEL_3_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 4:
                if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.CHANNEL_4_LOGIN;
                    target = new UserIntent(loginIntent, new BindingManager.BindingRecord(channelOptions.userId));
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 5:
                if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.CHANNEL_5_LOGIN;
                    target = new FlagsIntent(loginIntent, channelOptions.needBind, channelOptions.needLogin);
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 7:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_7_LOGIN;
                target = new TokenIntent(loginIntent, channelOptions.accessToken, channelOptions.deviceId, null);
                break;
            case 9:
                // For app-based channels the install check comes first, so a missing app shows its
                // own message even when the channel is also unavailable.
                if (!PackageUtils.isDefaultAppInstalled(activity)) {
                    message = activity.getString(R.string.netease_mpay__login_err_weixin_not_installed);
                } else if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.WEIXIN_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 10:
                if (!PackageUtils.isAltAppInstalled(activity)) {
                    message = activity.getString(R.string.netease_mpay__login_err_qq_not_installed);
                } else if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.QQ_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 14:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_14_LOGIN;
                target = new TokenIntent(loginIntent, channelOptions.accessToken, channelOptions.deviceId, null);
                break;
            case 17:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_17_LOGIN;
                break;
            case 18:
                if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.CHANNEL_18_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 19:
                if (!PackageUtils.isThirdAppInstalled(activity)) {
                    message = activity.getString(R.string.netease_mpay__login_err_yixin_not_installed);
                } else if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.YIXIN_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 20:
                // Type 20 always ends in the channel-unavailable error.
                message = activity.getString(channelNotAvailable);
                break;
            case 21:
                if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.CHANNEL_21_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 22:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_22_LOGIN;
                break;
            case 23:
                if (!PackageUtils.isMoAppInstalled()) {
                    message = activity.getString(R.string.netease_mpay__login_err_mowang_not_installed);
                } else if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    intentAction = ActivityLauncher.IntentAction.MOWANG_LOGIN;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 24:
                if (!PackageUtils.isOtherAppInstalled(activity)) {
                    message = activity.getString(R.string.netease_mpay__login_err_dashen_not_installed);
                } else if (CompatUtils.isFeatureEnabled(activity, channelOptions.type)) {
                    // Type 24 first fetches an auth code asynchronously. Only a non-empty code
                    // launches the login screen, with null options; an empty code or any failure
                    // shows the generic error.
                    new ProfileFetchTask(activity, loginIntent.getGameId(), new ApiCallback<AuthCodeResponse>() {
                        @Override
                        public void onSuccess(AuthCodeResponse response) {
                            String code = response.code;
                            if (!TextUtils.isEmpty(code)) {
                                CodeIntent codeIntent = new CodeIntent(loginIntent, code);
                                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.DASHEN_LOGIN, codeIntent, null, requestCode);
                            } else {
                                new DialogHelper(activity).showError(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
                            }
                        }

                        @Override
                        public void onFailure(ApiCallback.ErrorType errorType, String error) {
                            new DialogHelper(activity).showError(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
                        }
                    }).start();
                    return;
                } else {
                    message = activity.getString(channelNotAvailable);
                }
                break;
            case 25:
                intentAction = ActivityLauncher.IntentAction.CHANNEL_25_LOGIN;
                break;
            // Types not listed, such as 6 or 8, leave intentAction null and end in the generic
            // error dialog.
            default:
                break;
        }
        // Only a branch that chose an action launches; every other outcome shows message, or the
        // generic text when no branch set one.
        if (intentAction != null && target != null) {
            ActivityLauncher.launch(activity, intentAction, target, null, requestCode);
        } else {
            new DialogHelper(activity).showError(message == null ? activity.getString(R.string.netease_mpay__login_err_login_channel_not_available) : message);
        }
    }

    /**
     * An unknown game id, or one for which initRealname never ran, gets a fresh default MpayConfig
     * on each call. That default is not stored, so changes made to it are lost.
     */
    public MpayConfig getConfig(String gameId) {
        HashMap<String, MpayConfig> hashMap = this.configs;
        MpayConfig mpayConfig = hashMap != null ? hashMap.get(gameId) : null;
        return mpayConfig == null ? new MpayConfig() : mpayConfig;
    }

    /**
     * A null or empty array returns the shared default list itself rather than a copy. Otherwise
     * the defaults are copied and the given items appended without removing duplicates; for
     * example, two defaults and three items give five entries.
     */
    public ArrayList<PermissionUtils.PermissionItem> toPermissionList(PermissionUtils.PermissionItem[] permissionItemArr) {
        if (permissionItemArr == null || permissionItemArr.length <= 0) {
            return RuntimeState.permissionItems;
        }
        ArrayList<PermissionUtils.PermissionItem> arrayList = new ArrayList<>(RuntimeState.permissionItems);
        for (PermissionUtils.PermissionItem item : permissionItemArr) {
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Tears down in this order: login state for the activity, the overlay, runtime state, cached
     * resources, the two authentication registries, and finally activity tracking. A null activity
     * makes untrack receive a null application.
     */
    public void release(Activity activity) {
        LoginStateManager.getInstance(activity).reset();
        OverlayManager.getInstance().detach(activity);
        RuntimeState.resetStatus();
        ImageCache.getInstance().clear();
        clearCallbacks(this.authenticationCallbacks);
        clearCallbacks(this.backgroundAuthCallbacks);
        ActivityTracker.getInstance().untrack(activity != null ? activity.getApplication() : null);
    }

    /**
     * A null callback ends the call silently. Unsupported types report 4. Supported types other
     * than 18 return without any callback. Type 18 reports 8 when the channel is unavailable and 1
     * when no stored record or channel token exists; otherwise BlizzardCredentialFlow.checkAuthValid answers asynchronously.
     * For example, type 18 with a stored record but an empty token reports isAuthValid(1, false).
     */
    public void checkAuthValid(Activity activity, IntentArgs.Params gameInfo, int type, CheckAuthValidCallback callback) {
        if (callback == null) {
            return;
        }
        int code;
        if (ChannelFeatures.supportsAuthCheck(type)) {
            if (18 != type) {
                return;
            }
            if (!CompatUtils.isFeatureEnabled(activity, 18)) {
                callback.isAuthValid(8, false);
                return;
            }
            Record record = new AccountStore(activity, gameInfo.first).getRecordStore().getAccount(gameInfo.second);
            if (record != null && !TextUtils.isEmpty(record.url)) {
                BlizzardCredentialFlow.checkAuthValid(record.url, callback);
                return;
            }
            code = 1;
        } else {
            code = 4;
        }
        callback.isAuthValid(code, false);
    }

    /**
     * Mirrors checkAuthValid: a null callback ends the call silently, and supported types other
     * than 9 and 18 return without calling back. For type 9 the install check runs before the
     * availability check, so a missing app reports NOT_INSTALLED. The screen is launched without
     * options or a request code, so the result reaches the caller only through the callback
     * carried in CredentialsIntent.
     */
    public void getCredentials(Activity activity, IntentArgs.Params gameInfo, int type, GetCredentialsCallback callback) {
        if (callback == null) {
            return;
        }
        if (!ChannelFeatures.supportsCredentials(type)) {
            callback.onFail(GetCredentialsErrCode.TYPE_NOT_SUPPORT);
            return;
        }
        ActivityLauncher.IntentAction intentAction;
        CredentialsIntent credentialsIntent;
        if (9 == type) {
            if (!PackageUtils.isDefaultAppInstalled(activity)) {
                callback.onFail(GetCredentialsErrCode.NOT_INSTALLED);
                return;
            }
            if (!CompatUtils.isFeatureEnabled(activity, 9)) {
                callback.onFail(GetCredentialsErrCode.NOT_INITIALIZED);
                return;
            }
            intentAction = ActivityLauncher.IntentAction.WEIXIN_CREDENTIALS;
            credentialsIntent = new CredentialsIntent(gameInfo, callback);
        } else {
            if (18 != type) {
                return;
            }
            if (!CompatUtils.isFeatureEnabled(activity, 18)) {
                callback.onFail(GetCredentialsErrCode.NOT_INITIALIZED);
                return;
            }
            intentAction = ActivityLauncher.IntentAction.CHANNEL_18_CREDENTIALS;
            credentialsIntent = new CredentialsIntent(gameInfo, callback);
        }
        ActivityLauncher.launch(activity, intentAction, credentialsIntent, null, null);
    }

    /**
     * Refreshes the stored accounts against the current session before building the entry intent,
     * so the auth screen starts from up-to-date data.
     */
    public void authenticate(final Activity activity, IntentArgs.Params gameInfo, AuthRequestWrapper.AuthType entry, String extra, final ActivityLauncher.Options options, AuthenticationCallback callback, final Integer requestCode) {
        AccountStore store = new AccountStore(activity, gameInfo.first);
        store.getRecordStore().markQrcodeChannel(activity, store.getSessionStore().load());
        final AuthRequestWrapper entryIntent = new AuthRequestWrapper(new LoginIntent(gameInfo, callback, null, false), entry, extra);
        ChannelList channelList = ChannelList.load(activity, gameInfo.first);
        ChannelEntry onePassEntry = channelList.find(26);
        // The number prefetch (mode 2) runs when the one-pass channel 26 is enabled, or when the
        // channel list is off; otherwise the auth screen launches at once without one-pass data.
        if (!channelList.enabled || onePassEntry.enabled) {
            new NumberPrefetchTask(activity, gameInfo.first, 2, new NumberPrefetchTask.PrefetchCallback() {
                @Override
                public void onResult(boolean cached, String token, String accessCode) {
                    // One-pass data is attached only when both the token and the access code are
                    // non-empty. The auth screen launches whatever the prefetch returned, so a
                    // failed prefetch never blocks authentication.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(accessCode)) {
                        entryIntent.setOnePass(new ExtraOnePass(token, accessCode, cached));
                    }
                    ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.AUTH, entryIntent, options, requestCode);
                }
            }).restart(true, true);
        } else {
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.AUTH, entryIntent, options, requestCode);
        }
    }

    /**
     * Builds its LoginIntent with the last constructor argument true, where authenticate passes
     * false.
     */
    public void startSecondaryAuth(Activity activity, IntentArgs.Params gameInfo, boolean force, AuthenticationCallback callback, ActivityLauncher.Options options, Integer requestCode) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.SECONDARY_AUTH, new SecondaryAuthIntent(new LoginIntent(gameInfo, callback, null, true), force), options, requestCode);
    }

    /**
     * Keeps only the game info and callback of the old intent and drops its account name. The
     * ChannelOptions carry no token or device id, so types 1, 7 and 14 receive nulls. With no
     * result callback, a type 2 outcome is built by deliverResult and then dropped.
     */
    public void relaunchLogin(Activity activity, LoginIntent loginIntent, int type, Integer requestCode) {
        startLogin(activity, new LoginIntent(loginIntent.getGameInfo(), loginIntent.authCallback, null, true), new ChannelOptions(type, false, false), requestCode, null);
    }

    /**
     * Unlike relaunchLogin, the new intent carries channelOptions.accountName, and the caller's
     * loginCallback receives results from paths that use deliverResult.
     */
    public void relaunchWithChannel(Activity activity, LoginIntent loginIntent, ChannelOptions channelOptions, Integer requestCode, ActivityResultCallback loginCallback) {
        startLogin(activity, new LoginIntent(loginIntent.getGameInfo(), loginIntent.authCallback, channelOptions.accountName, false), channelOptions, requestCode, loginCallback);
    }

    /**
     * Only NEED_SECURITY_VERIFY and NEED_ONE_PASS launch a follow-up screen, and only when the
     * record has a non-empty account. Every other case calls doneCallback if one was given; for
     * example, NEED_ONE_PASS with a null record ends in onDone.
     */
    public void processLoginResult(Activity activity, LoginIntent loginIntent, ApiCallback.ErrorType errorType, Record record, ActivityLauncher.Options options, Integer requestCode, DoneCallback doneCallback) {
        boolean launched = true;
        switch (errorType) {
            case NEED_SECURITY_VERIFY:
                if (record != null && !TextUtils.isEmpty(record.content)) {
                    getInstance().launchSecurityVerify(activity, new SecurityVerifyIntent(loginIntent, record.content, record.getDisplayName(), true), options, requestCode);
                    break;
                }
                launched = false;
                break;
            case NEED_ONE_PASS:
                if (record != null && !TextUtils.isEmpty(record.content)) {
                    getInstance().launchOnePass(activity, new OnePassIntent(loginIntent, record.content, record.code, record.subtitle, true, MobileIntent.Mode.DEFAULT), options, requestCode);
                    break;
                }
                launched = false;
                break;
            default:
                launched = false;
                break;
        }
        if (!launched && doneCallback != null) {
            doneCallback.onDone();
        }
    }

    /**
     * Checks run in a fixed priority: security verification, then one-pass, then the set-security
     * guidance dialog, and only after all three the plain result. A response that needs
     * verification never reaches the guidance dialog.
     */
    public void handleLoginResponse(final Activity activity, final LoginIntent loginIntent, final String account, final LoginResponse response, ActivityLauncher.Options options, final Integer requestCode, final ActivityResultCallback loginCallback) {
        if (response.needsSecurityVerify()) {
            getInstance().launchSecurityVerify(activity, new SecurityVerifyIntent(loginIntent, response.account, response.getDisplayName(), false), options, requestCode);
        } else if (response.needsOnePass()) {
            getInstance().launchOnePass(activity, new OnePassIntent(loginIntent, response.account, response.mobile, response.sessionId, response.forceVerify.booleanValue(), MobileIntent.Mode.DEFAULT), options, requestCode);
        } else if (response.shouldGuideSetSecurity()) {
            // The dialog text is the template filled with the response's mobile number.
            String format = String.format(activity.getString(R.string.netease_mpay__login_mobile_guide_set_security_template), response.mobile);
            String string = activity.getString(R.string.netease_mpay__try_next_time);
            // Choosing "later" delivers the same LoginResult a plain success would, so the
            // guidance never holds back the login.
            DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    deliverResult(activity, loginIntent, new LoginResult(account, response), requestCode, loginCallback);
                }
            };
            String setText = activity.getString(R.string.netease_mpay__login_do_set);
            DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The web flow is launched with no request code; its success, failure and
                    // cancel all deliver the original LoginResult, cancel by delegating to
                    // onSuccess.
                    ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.WEB, new WebIntent(loginIntent.getGameInfo(), WebTask.Scene.SET_SECURITY).withCallback(new SecurityRequest.Callback() {
                        @Override
                        public void onSuccess() {
                            deliverResult(activity, loginIntent, new LoginResult(account, response), requestCode, loginCallback);
                        }

                        @Override
                        public void onFailure(String error) {
                            deliverResult(activity, loginIntent, new LoginResult(account, response), requestCode, loginCallback);
                        }

                        @Override
                        public void onCancel(String error) {
                            onSuccess();
                        }
                    }), null, null);
                }
            };
            new DialogHelper(activity).showChoice(format, setText, setListener, string, laterListener, false);
        } else {
            deliverResult(activity, loginIntent, new LoginResult(account, response), requestCode, loginCallback);
        }
    }

    public void launchOnePass(Activity activity, OnePassIntent onePassIntent, ActivityLauncher.Options options, Integer requestCode) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ONE_PASS, onePassIntent, options, requestCode);
    }

    public void launchSecurityVerify(Activity activity, SecurityVerifyIntent verifyIntent, ActivityLauncher.Options options, Integer requestCode) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.SECURITY_VERIFY, verifyIntent, options, requestCode);
    }

    /**
     * Does nothing unless the user protocol is enabled. It then logs a warning and passes the uid
     * to the registered protocol callback, if one is set.
     */
    public void saveConfirm(Activity activity, String uid) {
        if (CompatUtils.hasDualFeatures()) {
            Logger.warn(decode(0, 25, 4644));
            UserProtocolCallback userProtocolCallback = MpayConfig.getUserProtocolCallback();
            if (userProtocolCallback != null) {
                userProtocolCallback.saveConfirmByUid(uid);
            }
        }
    }

    public void launchUserTicket(Activity activity, String gameId, MpayConfig mpayConfig, UserTicketFlow.Params params, UserTicketCallback callback, Integer num) {
        // The game info's key comes from a fixed slice of the encoded table rather than from the
        // caller.
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.USER_TICKET, new UserTicketIntent(new IntentArgs.Params(gameId, decode(25, 33, 3516), mpayConfig), callback, params), null, num);
    }

    /**
     * Registers the activity with the tracker before anything else, so later tracking calls see
     * it.
     */
    public void initRealname(Activity activity, String gameId, String key, MpayConfig config) {
        ActivityTracker.getInstance().track(activity);
        boolean available = false;
        try {
            // Class.forName throws when the class cannot be loaded rather than returning null, so
            // available becomes true exactly when loading succeeds. A failure is logged and leaves
            // realnameApi null.
            if (Class.forName(decode(33, 80, 9007)) != null) {
                available = true;
            }
        } catch (Exception e) {
            Logger.warn(decode(80, 107, 9742));
        }
        this.realnameApi = available ? new RealnameBuilder(gameId, key, decode(107, 114, 5742)).getApi() : null;
        synchronized (this.configs) {
            // Locking on the map guards writes from concurrent init calls; getConfig reads the map
            // without taking this lock.
            this.configs.put(gameId, config);
        }
        // Starts a mode 5 number prefetch with no callback; its result is not handled here.
        new NumberPrefetchTask(activity, gameId, 5, null).execute();
    }

    public void requestPermissions(final Activity activity, final String gameId, final String key, final MpayConfig mpayConfig, final SuccessCallback successCallback, PermissionUtils.PermissionItem[] permissionItemArr, final Integer requestCode, final LoginCallbackAdapter adapter) {
        // A null adapter counts as interactive, so the permission flow may show UI even when
        // nobody will receive an error.
        PermissionUtils.requestPermissions(activity, gameId, key, mpayConfig, toPermissionList(permissionItemArr), adapter == null || adapter.isBlocking(), new PermissionRequestActivity.PermissionCallback() {
            @Override
            public void onAllGranted() {
                LoginStateManager.getInstance(activity).login(activity, gameId, true, new LoginStateManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(SessionState sessionState, UserInfoResponse userInfo) {
                        // A null session state skips the AAS and cache setup but still reports
                        // success; successCallback is called without a null check.
                        if (sessionState != null) {
                            if (sessionState.guest) {
                                AASProxy.getInstance().setAasRollback();
                            }
                            PayChannelConfig cachedConfig = new PreferenceCache(activity).loadCachedSession();
                            AASProxy.getInstance().setAASStatus(sessionState.loginType, sessionState.retryCount, sessionState.autoLogin, cachedConfig.aasTitle, cachedConfig.aasMessage, sessionState.forceLogout);
                            AASProxy.getInstance().setUnRealnameText(cachedConfig.unRealnameText, cachedConfig.unRealnameText);
                            CacheStore.setInitialized(sessionState.ssoEnabled);
                        }
                        successCallback.onSuccess();
                    }

                    @Override
                    public void onLoginError(LoginRequest.LoginError errorCode, final String error) {
                        // Only network errors in interactive mode are counted. The current time
                        // and the cached window are recorded in the counter, and if the resulting
                        // count reaches maxErrorCount the counter is cleared and a network-check
                        // offer replaces the normal error dialog. For example, with a maximum of 3
                        // and a count reaching 3, the user sees the network-check choice and the
                        // return skips the confirm dialog below.
                        if (LoginRequest.LoginError.NETWORK_ERROR == errorCode && adapter != null && adapter.isBlocking()) {
                            AccountStore accountStore = new AccountStore(activity, gameId);
                            PayChannelConfig cachedConfig = new PreferenceCache(activity).loadCachedSession();
                            UsageCounter counter = accountStore.errorCounters().loadUser();
                            counter.recordEvent(new Date().getTime(), cachedConfig.errorWindow);
                            int count = counter.count;
                            int maxCount = cachedConfig.maxErrorCount;
                            LoginCache counterStore = accountStore.errorCounters();
                            if (count >= maxCount) {
                                counterStore.clear();
                                new DialogHelper(activity).showChoice(activity.getString(R.string.netease_mpay__network_err_goto_net_test), activity.getString(R.string.netease_mpay__net_check_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.NET_CHECK, new NetCheckIntent(new IntentArgs.Params(gameId, key, mpayConfig), adapter.createAuthCallback()), new ActivityLauncher.Options(true), requestCode);
                                    }
                                }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Cancelling the network-check offer reports an empty
                                        // error string rather than the original message.
                                        adapter.onFailed("");
                                    }
                                }, false);
                                return;
                            }
                            // Below the threshold the updated counter is saved and handling falls
                            // through to the ordinary error dialog.
                            counterStore.saveUser(counter);
                        }
                        // Interactive adapters see the error in a confirm dialog before onError;
                        // non-interactive ones get onError immediately, and with a null adapter
                        // the failure is not reported to anyone.
                        if (adapter != null && adapter.isBlocking()) {
                            new DialogHelper(activity).showConfirm(error, activity.getString(R.string.netease_mpay__confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    adapter.onFailed(error);
                                }
                            });
                        } else if (adapter != null) {
                            adapter.onFailed(error);
                        }
                    }
                });
            }

            @Override
            public void onPermissionRefused(String error) {
                LoginCallbackAdapter loginCallbackAdapter = adapter;
                if (loginCallbackAdapter != null) {
                    loginCallbackAdapter.onFailed(error);
                }
            }
        });
    }

    /**
     * Every focus change records the activity's hash and sets resumed to the new focus state.
     * Losing focus also schedules a ResumeTask three seconds later on a Handler bound to the
     * calling thread's looper.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Object[] args = {hasFocus};
        Logger.debug(String.format(decode(114, 135, 7681), args) + activity);
        int hashCode = lastActivityHash = activity.hashCode();
        resumed = hasFocus;
        if (!hasFocus) {
            // For example, if activity A loses focus and activity B gains it a second later,
            // lastActivityHash becomes B and resumed becomes true. A's task then finds a different
            // hash and does nothing. If no other activity reports, A's task sets resumed back to
            // true after three seconds even without focus returning.
            new Handler().postDelayed(new ResumeTask(hashCode), 3000L);
        }
    }

    /**
     * A null list is ignored. Only account names are forwarded, and any exception, including one
     * from a null record in the list, is logged instead of thrown.
     */
    public void updateAccountList(List<Record> list) {
        if (list == null) {
            return;
        }
        try {
            List<String> accounts = new ArrayList<>();
            for (Record record : list) {
                accounts.add(record.content);
            }
            ConfirmApi.getInstance().updateAccountList(accounts);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Checks run in order and the first failure reports its message through the optional
     * errorCallback and returns false. The order is: device ticket and signature plus a logged-in,
     * verified record; then account type 2; then bind entry 2 enabled; then at least one bind
     * channel.
     */
    public boolean canBindAccount(Activity activity, String gameId, String uid, ErrorCallback errorCallback) {
        ChannelList channelList = ChannelList.load(activity, gameId);
        AccountStore accountStore = new AccountStore(activity, gameId);
        Record record = accountStore.getRecordStore().getAccount(uid);
        DeviceProfile deviceInfo = accountStore.loadAccount();
        if (deviceInfo == null || deviceInfo.ticket == null || deviceInfo.signature == null || record == null || !record.checked || !record.visible) {
            if (errorCallback != null) {
                errorCallback.onError(activity.getString(R.string.netease_mpay__err_no_login));
            }
            return false;
        } else if (record.type != 2) {
            if (errorCallback != null) {
                errorCallback.onError(activity.getString(R.string.netease_mpay__login_err_no_support_bind));
            }
            return false;
        } else if (!ChannelList.load(activity, gameId).findForBind(2).bindEnabled) {
            if (errorCallback != null) {
                errorCallback.onError(activity.getString(R.string.netease_mpay__login_bind_disabled));
            }
            return false;
        } else {
            // A null or empty bind channel list reports the same bind-disabled message as a
            // disabled bind entry.
            ArrayList<ChannelEntry> bindChannels = channelList.bindChannels(activity);
            if (bindChannels == null || bindChannels.size() < 1) {
                if (errorCallback != null) {
                    errorCallback.onError(activity.getString(R.string.netease_mpay__login_bind_disabled));
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Null until initRealname runs, and still null after it if the class probe failed.
     */
    public RealnameApi getRealnameApi() {
        return this.realnameApi;
    }

    /**
     * Runs three seconds after a focus loss; it has its own encoded table and decoder, used only
     * for its log message.
     */
    private static class ResumeTask implements Runnable {
        private static short[] strings = {-19766, -19747, -19765, -19747, -19764, -19816, -19719, -19768, -19759, -19719, -19762, -19751, -19759, -19756, -19751, -19750, -19756, -19747, -19816, -19764, -19753, -19816, -19764, -19766, -19763, -19747};
        /**
         * Hash of the activity that lost focus, captured when the task was scheduled.
         */
        int activityHash;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (strings[start + index] ^ key);
            }
            return new String(chars);
        }

        ResumeTask(int activityHash) {
            this.activityHash = activityHash;
        }

        @Override
        public void run() {
            // The reset applies only if no other activity has reported a focus change since
            // scheduling, so a newer activity's state is never overwritten.
            if (this.activityHash == LoginManager.lastActivityHash) {
                Logger.debug(decode(0, 26, -19784));
                LoginManager.resumed = true;
            }
        }
    }

    /**
     * Unlike authenticate, this always runs the prefetch, never refreshes stored accounts, and
     * launches the AUTH_PREFETCH action; the prefetch outcome still only decides whether one-pass
     * data is attached.
     */
    public void authenticateAsync(final Activity activity, IntentArgs.Params gameInfo, AuthRequestWrapper.AuthType entry, String extra, final ActivityLauncher.Options options, AuthenticationCallback callback, final Integer requestCode) {
        final AuthRequestWrapper entryIntent = new AuthRequestWrapper(new LoginIntent(gameInfo, callback, null, false), entry, extra);
        new NumberPrefetchTask(activity, gameInfo.first, 2, new NumberPrefetchTask.PrefetchCallback() {
            @Override
            public void onResult(boolean cached, String token, String accessCode) {
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(accessCode)) {
                    entryIntent.setOnePass(new ExtraOnePass(token, accessCode, cached));
                }
                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.AUTH_PREFETCH, entryIntent, options, requestCode);
            }
        }).restart(true, true);
    }

    // Lets a click through only while focused and at most once per second per key.
    public boolean isClickAllowed(String key) {
        // A null key bypasses both the focus check and the one-second debounce.
        if (key == null) {
            return true;
        }
        // While unfocused every click is refused and no time is recorded, so the first click after
        // focus returns is judged only by earlier allowed clicks.
        if (!resumed.booleanValue()) {
            Logger.warn(decode(135, 141, 1841) + key + decode(141, 170, 3623));
            return false;
        }
        Long lastTime = this.lastClickTimes.get(key);
        // Only allowed clicks update the timestamp. For example, clicks at 0, 600 and 1200 ms: 0
        // is allowed and stored, 600 is refused (600 < 1000) without changing the stored time, and
        // 1200 is allowed because 1200 - 0 ≥ 1000.
        if (lastTime == null || SystemClock.elapsedRealtime() - lastTime >= 1000L) {
            this.lastClickTimes.put(key, SystemClock.elapsedRealtime());
            return true;
        }
        Logger.warn(decode(135, 141, 1841) + key + decode(170, 183, 1735));
        return false;
    }

    /**
     * Reports the shared static flag, so the answer reflects the most recent focus event from any
     * activity.
     */
    public boolean isResumed() {
        return resumed;
    }
}
