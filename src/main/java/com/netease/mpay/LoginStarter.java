/*
 * Runs a login for a channel, gated by config read in the constructor: whether channel 2 is
 * enabled, whether a permission must be requested, and the nonGuest flag. start fails through the
 * callback when login is disabled. Otherwise it may first request a runtime permission, and both
 * granting and refusing continue into checkPermissionsThenLogin. On the first run with the context
 * cache enabled, that method records an access list and sends the user through a URI-permission
 * screen before executing the task. Later runs execute the task directly.
 */
package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.account.cache.GuestAccountCache;
import com.netease.mpay.account.cache.UserCache;
import com.netease.mpay.storage.ContextCache;
import com.netease.mpay.image.save.MediaStoreHelper;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.PaymentRecordTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.ChannelConfig;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class LoginStarter {
    private Activity activity;
    private String appId;
    private MpayConfig config;
    private BaseLoginTask.LoginCallback callback;
    private PaymentRecordTask loginTask;
    /**
     * Fixed at construction from channel 2's config.
     */
    private final boolean loginEnabled;
    private final boolean nonGuest;
    /**
     * Not final, so disablePermissionCheck can clear it; it must be cleared before start to have
     * any effect.
     */
    private boolean permissionRequired;
    private String channel;

    public LoginStarter(Activity activity, String appId, String channel, MpayConfig config,
                        BaseLoginTask.LoginCallback callback) {
        this.activity = activity;
        this.appId = appId;
        this.channel = channel;
        this.config = config;
        this.callback = callback;

        ChannelConfig store = ChannelConfig.load(activity, appId);
        loginEnabled = store.getChannel(2).enabled;
        AccountInfo info = store.getChannelInfo(2);
        permissionRequired = info.requestPermission;
        nonGuest = info.nonGuest;

        // The task is created once here; prepare and execute are called later, from
        // checkPermissionsThenLogin.
        loginTask = new PaymentRecordTask(activity, appId, this.channel, callback);
    }


    private void checkPermissionsThenLogin() {
        // The URI step needs both the channel's permission flag and an enabled context cache;
        // otherwise the task executes directly.
        if (permissionRequired && ContextCache.isEnabled()) {
            loginTask.prepare();
            UserCache uc = new AccountStore(activity, appId).getUserCache();
            AccessList al = uc.loadAccessList();

            // al.enabled is saved as true before the URI screen launches, so later calls skip this
            // block and execute at once.
            if (!al.enabled) {
                al.enabled = true;
                GuestAccountCache cache = new GuestAccountCache(activity, appId, 0L);
                // When a matching image is found, its name is saved as the token and its uri is
                // passed to the permission screen; otherwise null is passed.
                MediaStoreHelper.MatchedImage matchedImage = cache.queryVersion((String) null);
                if (matchedImage != null) {
                    al.token = matchedImage.name;
                }
                uc.saveAccessList(al);
                // Login continues only when onAction fires.
                PermissionUtils.launchUriPermission(activity, appId, channel, config,
                        matchedImage != null ? matchedImage.uri : null, new UriAccessActivity.ActionCallback() {
                            @Override
                            public void onAction() {
                                loginTask.execute();
                            }
                        });
                // Returning here keeps execute from running a second time without waiting for
                // onAction.
                return;
            }
        }
        loginTask.execute();
    }

    /**
     * Returns this so it can be chained before start.
     */
    public LoginStarter disablePermissionCheck() {
        permissionRequired = false;
        return this;
    }

    public void start() {
        // With no callback, a disabled channel ends silently.
        if (!loginEnabled) {
            if (callback != null) {
                callback.onFailure(ApiCallback.ErrorType.LOGIN_CHANNEL_UNAVAILABLE,
                        activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
            }
        } else if (permissionRequired
        ) {
            // The one permission item is added in the anonymous list's instance initializer. Its
            // last argument is 3 for nonGuest channels and 2 otherwise.
            PermissionUtils.requestPermissions(activity, appId, channel, config,
                    new ArrayList<PermissionUtils.PermissionItem>() {
                        private static short[] encoded = {6628, 6635, 6625, 6647, 6634, 6636, 6625, 6571, 6645,
                                6624, 6647, 6632, 6636, 6646, 6646, 6636, 6634, 6635, 6571, 6610, 6615, 6604, 6609,
                                6592, 6618, 6592, 6621, 6609, 6592, 6615, 6603, 6596, 6601, 6618, 6614, 6609, 6602,
                                6615, 6596, 6594, 6592};

                        {
                            int ignoreWarning = R.string.netease_mpay__login_guest_login_confirm;
                            add(new PermissionUtils.PermissionItem(decode(0, 41, 6533),
                                    ignoreWarning, R.string.netease_mpay__permission_reject_warning_write_sdcard,
                                    nonGuest ? 3 : 2));
                        }

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encoded[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    }, true,
                    new PermissionRequestActivity.PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            checkPermissionsThenLogin();
                        }

                        @Override
                        public void onPermissionRefused(String firstDenied) {
                            // A refusal does not stop the login; it takes the same path as a
                            // grant.
                            checkPermissionsThenLogin();
                        }
                    }
            );
        } else {
            checkPermissionsThenLogin();
        }
    }
}
