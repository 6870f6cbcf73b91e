/*
 * The account and password login view: account and password fields (the account field's hint
 * from the login type), a login button that hands both on with the password's ResetListener, a
 * help link when the view is not binding, back, cancel and close, and the age-tips icon.
 * A token and session id can be carried for the login that follows.
 * The account login page builds it from a Config (the server's login entrances and tabs) and a
 * Callback: then it shows the entrance buttons, the password form, and the SMS, one-tap and
 * verification tabs, and goes back through the tabs it opened.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.BindingManager;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.login.LoginLabels;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.view.panel.PasswordPanel;
import com.netease.mpay.view.widget.PasswordField;
import com.netease.mpay.widget.AgeTipsIcon;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginView {
    public interface Listener {
        void onHelp();

        void onLogin(String accountName, String password, PasswordField.ResetListener passwordLengthListener);

        void onCancel();

        void onToast(String message);

        void onBack();

        void onClose();
    }

    /**
     * What the view shows: whether the help link is offered, the account field's hint, and the
     * token and session id of the login under way.
     */
    public static class ViewData {
        final boolean showHelp;
        final String accountHint;
        String token;
        String sessionId;

        public ViewData(boolean showHelp, String accountHint) {
            this.showHelp = showHelp;
            this.accountHint = accountHint;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /**
     * Every user action of the account login page's form of the view.
     */
    public interface Callback {
        void onMoreLogin();

        // An entrance was chosen: its type, or 10001 for verification.
        void onChannelSelected(int errorCode);

        void onEntranceEvent(int req, String message);

        void bindPrimaryEntrance(View v, TextView tv, LoginEntrance item);

        void bindSecondaryEntrance(View v, TextView tv, LoginEntrance item);

        void loadEntranceIcon(ImageView v, int type);

        void onBindingSelected(BindingManager.BindingRecord record);

        void onDeleteRecord(Record o);

        void onRecordSelected(Record record);

        void onResult(AuthResult params);

        void onMobileLogin(String username);

        void onFastLogin(String mobile);

        void onOnePassLogin();

        void showAlert(String title, String message, DialogInterface.OnClickListener positiveListener, String negativeText,
                DialogInterface.OnClickListener negativeListener, boolean cancelable);

        // The account name and password, and what clears the password after a failed attempt.
        void onPasswordLogin(String accountName, String password, PasswordPanel.Listener passwordLoginListener);

        void onSwitchChanged(boolean advance);

        void onExtraClicked();

        void onToast(String errMessage);

        void onError(String errMessage);

        boolean canPrefetch();

        void onPrefetch();

        void onBack();

        void onClose();

        void onOnePassLabelClicked();

        void onSmsLabelClicked();
    }

    /**
     * What the page's form of the view shows: the server's entrance groups, whether the SMS tab
     * (entrance 7) and the one-tap tab (entrance 14) are offered, the layout name, feature 1,
     * whether binding is offered, the supported identity provider, and the channel that the
     * request names (its title and icon).
     */
    public static class Config {
        final LoginEntrance.EntranceGroups entrances;
        final boolean smsLabelEnabled;
        final boolean onePassLabelEnabled;
        final String layout;
        final boolean featureEnabled;
        final boolean bindingEnabled;
        final String supportedIdp;
        String channel;
        String channelTitle;
        String channelIconUrl;

        public Config(LoginEntrance.EntranceGroups entrances, boolean smsLabelEnabled, boolean onePassLabelEnabled,
                      String layout, boolean featureEnabled, boolean bindingEnabled, String supportedIdp) {
            this.entrances = entrances;
            this.smsLabelEnabled = smsLabelEnabled;
            this.onePassLabelEnabled = onePassLabelEnabled;
            this.layout = layout;
            this.featureEnabled = featureEnabled;
            this.bindingEnabled = bindingEnabled;
            this.supportedIdp = supportedIdp;
        }

        public void setChannel(String channel, String title, String iconUrl) {
            this.channel = channel;
            this.channelTitle = title;
            this.channelIconUrl = iconUrl;
        }
    }

    // The tab shown by the page's form: the entrances (null), SMS, one-tap or verification.
    private enum Tab {
        SMS, ONE_PASS, VERIFICATION
    }

    private final Activity activity;
    private final ViewData viewData;
    private final Listener listener;
    private final AgeTipsIcon.IconInfo iconInfo;
    private Config config;
    private Callback callback;
    // Tabs opened on top of the entrances, the last one showing; goBack drops it.
    private final List<Tab> tabs = new ArrayList<>();
    private LinearLayout content;
    private boolean empty;
    private View onePassButton;

    public AccountLoginView(Activity activity, ViewData viewData, Listener listener, AgeTipsIcon.IconInfo iconInfo) {
        this.activity = activity;
        this.viewData = viewData;
        this.listener = listener;
        this.iconInfo = iconInfo == null ? AgeTipsIcon.EMPTY : iconInfo;
    }

    public AccountLoginView(Activity activity, Config config, Callback callback, AgeTipsIcon.IconInfo iconInfo) {
        this(activity, (ViewData) null, (Listener) null, iconInfo);
        this.config = config;
        this.callback = callback;
    }

    public void update(Config config) {
        this.config = config;
    }

    // Builds the content again from the config and the tab that shows.
    public void refresh() {
        if (content == null) {
            return;
        }
        content.removeAllViews();
        Tab tab = tabs.isEmpty() ? null : tabs.get(tabs.size() - 1);
        if (tab == null) {
            showEntrances();
        } else if (tab == Tab.ONE_PASS) {
            onePassButton = addButton(content, R.string.netease_mpay__page_one_pass, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    callback.onOnePassLogin();
                }
            });
        } else {
            final EditText mobile = new EditText(activity);
            mobile.setSingleLine(true);
            mobile.setHint(R.string.netease_mpay__page_hint_mobile);
            mobile.setInputType(InputType.TYPE_CLASS_PHONE);
            content.addView(mobile);
            final boolean verification = tab == Tab.VERIFICATION;
            addButton(content, R.string.netease_mpay__page_next, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = mobile.getText().toString().trim();
                    if (verification) {
                        callback.onFastLogin(number);
                    } else {
                        callback.onMobileLogin(number);
                    }
                }
            });
        }
        if (!tabs.isEmpty()) {
            addButton(content, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBack();
                }
            });
        }
        addButton(content, R.string.netease_mpay__title_close_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
    }

    // The entrances tab: the password form, the tabs the server offers and the entrance buttons.
    private void showEntrances() {
        if (empty) {
            TextView none = new TextView(activity);
            none.setText(R.string.netease_mpay__page_no_account);
            content.addView(none);
        }
        final EditText account = new EditText(activity);
        account.setSingleLine(true);
        account.setHint(R.string.netease_mpay__page_hint_account);
        content.addView(account);
        final EditText password = new EditText(activity);
        password.setHint(R.string.netease_mpay__page_hint_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(password);
        addButton(content, R.string.netease_mpay__page_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPasswordLogin(account.getText().toString().trim(), password.getText().toString(), new PasswordPanel.Listener() {
                    @Override
                    public void reset() {
                        password.setText("");
                    }
                });
            }
        });
        if (config.smsLabelEnabled) {
            addButton(content, R.string.netease_mpay__page_use_code, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSmsLabelClicked();
                }
            });
        }
        if (config.onePassLabelEnabled) {
            addButton(content, R.string.netease_mpay__page_one_pass, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onOnePassLabelClicked();
                }
            });
        }
        if (config.entrances != null) {
            addEntrances(config.entrances.getPrimaryGroup(), true);
            addEntrances(config.entrances.getSecondaryGroup(), false);
        }
        addButton(content, R.string.netease_mpay__page_more_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMoreLogin();
            }
        });
    }

    // One button per entrance that shows, styled by the page; a click picks its type.
    private void addEntrances(List<LoginEntrance> entrances, boolean primary) {
        if (entrances == null) {
            return;
        }
        for (final LoginEntrance entrance : entrances) {
            if (entrance == null || entrance.isSpecialType() || !entrance.shouldShow(activity)) {
                continue;
            }
            android.widget.Button button = new android.widget.Button(activity);
            content.addView(button);
            if (primary) {
                callback.bindPrimaryEntrance(button, button, entrance);
            } else {
                callback.bindSecondaryEntrance(button, button, entrance);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChannelSelected(entrance.type);
                }
            });
        }
    }

    // Opens a tab on top of the ones showing.
    private void open(Tab tab) {
        tabs.remove(tab);
        tabs.add(tab);
        refresh();
    }

    // The one-tap tab asks for the number once, when it opens; refresh shows it when it came.
    public void showLabel(LoginLabels.LabelType type) {
        open(type == LoginLabels.LabelType.ONE_PASS ? Tab.ONE_PASS : Tab.SMS);
        if (type == LoginLabels.LabelType.ONE_PASS && callback.canPrefetch()) {
            callback.onPrefetch();
        }
    }

    public void switchToMobile() {
        showLabel(LoginLabels.LabelType.SMS);
    }

    // Verification: the mobile number is checked before the login goes on.
    public void showVerification() {
        open(Tab.VERIFICATION);
    }

    // No saved account is left: the entrances say so.
    public void showEmpty() {
        empty = true;
        refresh();
    }

    // Lets the one-tap login be tried again after it failed.
    public void resetOnePass() {
        if (onePassButton != null) {
            onePassButton.setEnabled(true);
        }
    }

    public boolean canGoBack() {
        return !tabs.isEmpty();
    }

    public void goBack() {
        if (!tabs.isEmpty()) {
            tabs.remove(tabs.size() - 1);
            refresh();
        }
    }

    /**
     * Puts the view on the screen in place of the activity's content.
     */
    public void show() {
        if (config != null) {
            FrameLayout frame = new FrameLayout(activity);
            content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            frame.addView(content);
            refresh();
            activity.setContentView(frame);
            addIcon(frame);
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        frame.addView(layout);
        final EditText account = new EditText(activity);
        account.setSingleLine(true);
        if (TextUtils.isEmpty(viewData.accountHint)) {
            account.setHint(R.string.netease_mpay__page_hint_account);
        } else {
            account.setHint(viewData.accountHint);
        }
        layout.addView(account);
        final EditText password = new EditText(activity);
        password.setHint(R.string.netease_mpay__page_hint_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(password);
        addButton(layout, R.string.netease_mpay__page_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogin(account.getText().toString().trim(), password.getText().toString(), new PasswordField.ResetListener() {
                    @Override
                    public void reset() {
                        password.setText("");
                    }
                });
            }
        });
        if (viewData.showHelp) {
            addButton(layout, R.string.netease_mpay__page_other_way, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHelp();
                }
            });
        }
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
        addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        addButton(layout, R.string.netease_mpay__title_close_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        activity.setContentView(frame);
        addIcon(frame);
    }

    private void addIcon(FrameLayout frame) {
        if (iconInfo.enabled) {
            ImageView icon = new ImageView(activity);
            frame.addView(icon);
            AgeTipsIcon.showIcon(activity, icon, iconInfo);
        }
    }

    private View addButton(LinearLayout layout, int labelId, View.OnClickListener onClick) {
        android.widget.Button button = new android.widget.Button(activity);
        button.setText(labelId);
        button.setOnClickListener(onClick);
        layout.addView(button);
        return button;
    }
}
