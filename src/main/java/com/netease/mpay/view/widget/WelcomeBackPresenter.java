/*
 * Shows a floating welcome-back banner after login, built from a display name, an optional avatar
 * URL and either a localized template or a suffix from the caller. The two public entry points
 * split on accountType: showWelcomeBackWithSuffix runs for one type only, and showWelcomeBack runs
 * for every other type except a suppressed one. Both read the account's showProfile setting, which
 * decides whether the given name and avatar are used or replaced by a generated player name and
 * the stored avatar. showWelcome passes an AlerterWindow a provider that builds the banner view
 * and positions it.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.LoginState;
import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.TextHelper;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.ChannelConfig;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.alerter.AlerterContentProvider;
import com.netease.mpay.widget.alerter.AlerterWindow;
import com.netease.mpay.widget.image.BitmapLoader;
import com.netease.mpay.widget.image.ImageProcessor;

public class WelcomeBackPresenter {
    /**
     * Encoded character table sliced by decrypt; the offsets and keys in the calls must match its
     * layout.
     */
    private static short[] scrambledChars = new short[]{7933, 7919, 7912, 7878, 7909, 7917, 7907, 7908, 1307, 1321, 1312, 1327, 1315, 1313, 1321, 1307, 1317, 1314, 1320, 1315, 1339, 1388, 1343, 1316, 1315, 1339, 1378, 1378, 1378, 3255, 3237, 3234, 3216, 3233, 3257};

    /**
     * XORs scrambledChars from index i (inclusive) to i2 (exclusive) with key i3 and returns the
     * result as a new string.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private String account;
    private String channel;
    private Context context;
    private String accountType;

    private int userType;

    /**
     * Stores the arguments without checking them; account and userType later select the stored
     * settings and account info, and context is used for every inflation and resource lookup.
     */
    public WelcomeBackPresenter(Context context, String account, String channel, int userType,String accountType) {
        this.context = context;
        this.account = account;
        this.channel = channel;
        this.userType = userType;
        this.accountType = accountType;

    }

    /**
     * Uses the given name only when profiles are shown and TextHelper accepts it; otherwise it
     * returns a name built from channel and userType, so a hidden profile never shows the passed
     * name.
     */
    private String resolveAccount(String name, boolean showProfile) {
        if (!showProfile || !TextHelper.isValidValue(name)) {
            return TextHelper.formatPlayerName(this.channel, this.userType);
        }
        return name;
    }


    private boolean isSuffixWelcomeType() {

        return decrypt(0, 8, 7818).equals(this.accountType);
    }


    /**
     * Returns the avatar URL only when profiles are shown; the null returned otherwise makes
     * createView fall back to the stored avatar URL.
     */
    private String selectIfEnabled(String avatarUrl, boolean showProfile) {
        if (showProfile) {
            return avatarUrl;
        }
        return null;
    }

    private void showWelcome(final String message, final String avatarUrl) {
        Logger.log(decrypt(8, 29, 1356));
        new AlerterWindow((Activity) this.context).show(new AlerterContentProvider() {
            @Override
            public int getY() {
                Resources resources = null;
                if (WelcomeBackPresenter.this.context != null) {
                    resources = WelcomeBackPresenter.this.context.getResources();
                }
                if (resources != null) {
                    // In landscape the offset is the larger of the resolved dimension and the
                    // landscape resource; portrait uses its own resource directly, and a null
                    // context yields 0.
                    return CompatUtils.isLandscapeConfig(WelcomeBackPresenter.this.context) ? Math.max(ViewUtils.resolveDimension(WelcomeBackPresenter.this.context, 0), resources.getDimensionPixelSize(R.dimen.netease_mpay__welcome_window_y_offset_landscape)) : resources.getDimensionPixelSize(R.dimen.netease_mpay__welcome_window_y_offset_portrait);
                }
                return 0;
            }

            @Override
            public int getX() {
                return 0;
            }

            @Override
            public View createView() {
                // When the context is an Activity, the inflater comes from the plugin manager's
                // proxy activity for that Activity instead of the context itself.
                View inflate = LayoutInflater.from(WelcomeBackPresenter.this.context instanceof Activity ? PluginHolder.getPluginManager().getProxyActivity((Activity) WelcomeBackPresenter.this.context) : WelcomeBackPresenter.this.context).inflate(R.layout.netease_mpay__login_welcome_back, null, false);
                int dimensionPixelSize = WelcomeBackPresenter.this.context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__icon_welcomeback_avatar);
                AccountInfo accountInfo = ChannelConfig.load(WelcomeBackPresenter.this.context, WelcomeBackPresenter.this.account).getChannelInfo(WelcomeBackPresenter.this.userType);
                // Prefers the caller's URL only if URLUtil sees an http or https URL; any other
                // value, including the null from a hidden profile, uses the avatar stored for this
                // account and userType.
                String imageUrl = URLUtil.isNetworkUrl(avatarUrl) ? avatarUrl : accountInfo.avatarUrl;
                // Loads the image into the logo view at a square avatar size taken from resources,
                // with the account's default avatar set as the fallback resource.
                new BitmapLoader(imageUrl, dimensionPixelSize, dimensionPixelSize).setPlaceholder(accountInfo.getDefaultAvatar(WelcomeBackPresenter.this.context)).setProcessor(new ImageProcessor()).load(WelcomeBackPresenter.this.context, WelcomeBackPresenter.this.account, (ImageView) inflate.findViewById(R.id.netease_mpay__login_channel_logo));
                ((TextView) inflate.findViewById(R.id.netease_mpay__login_message)).setText(message);
                return inflate;
            }
        });
    }

    private boolean isWelcomeSuppressedType() {

        return decrypt(29, 35, 3264).equals(this.accountType);
    }

    public void showWelcomeBack(String name, String avatarUrl) {
        // Skipped for the suffix and suppressed account types, when retryCount is 2, or during a
        // special login; the suffix type is shown by showWelcomeBackWithSuffix instead.
        if (!isSuffixWelcomeType() && !isWelcomeSuppressedType() && RuntimeState.retryCount != 2 && !LoginState.getInstance().isSpecialLogin()) {
            boolean showProfile = new AccountStore(this.context, this.account).getSettings().getDisplayOptions().showProfile;
            String resolvedName = resolveAccount(name, showProfile);
            // An empty resolved name shows no banner; for example, with profiles hidden and
            // formatPlayerName returning an empty string, nothing is shown.
            if (!TextUtils.isEmpty(resolvedName)) {
                showWelcome(resolvedName + TextHelper.getGameString(this.context, this.account, R.string.netease_mpay__login_login_success_welcome_back_template), selectIfEnabled(avatarUrl, showProfile));
            }
        }
    }

    /**
     * The QR login's form: the caller's text (suffix) stands in place of the game's template; the
     * suffix type goes through showWelcomeBackWithSuffix.
     */
    public void showWelcomeBack(String name, String avatarUrl, String suffix) {
        if (isSuffixWelcomeType()) {
            showWelcomeBackWithSuffix(name, avatarUrl, suffix);
        } else if (!isWelcomeSuppressedType() && RuntimeState.retryCount != 2) {
            boolean showProfile = new AccountStore(this.context, this.account).getSettings().getDisplayOptions().showProfile;
            String resolvedName = resolveAccount(name, showProfile);
            if (!TextUtils.isEmpty(resolvedName)) {
                showWelcome(resolvedName + suffix, selectIfEnabled(avatarUrl, showProfile));
            }
        }
    }

    public void showWelcomeBackWithSuffix(String name, String avatarUrl, String suffix) {
        // Unlike showWelcomeBack, this path ignores special logins, does not check the name for
        // emptiness, and appends the caller's suffix instead of the game template.
        if (isSuffixWelcomeType() && RuntimeState.retryCount != 2) {
            boolean showProfile = new AccountStore(this.context, this.account).getSettings().getDisplayOptions().showProfile;
            showWelcome(resolveAccount(name, showProfile) + suffix, selectIfEnabled(avatarUrl, showProfile));
        }
    }
}
