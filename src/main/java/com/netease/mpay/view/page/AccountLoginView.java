/*
 * The account and password login view: account and password fields (the account field's hint
 * from the login type), a login button that hands both on with the password's ResetListener, a
 * help link when the view is not binding, back, cancel and close, and the age-tips icon.
 * A token and session id can be carried for the login that follows.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.mpay.R;
import com.netease.mpay.view.widget.PasswordField;
import com.netease.mpay.widget.AgeTipsIcon;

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

    private final Activity activity;
    private final ViewData viewData;
    private final Listener listener;
    private final AgeTipsIcon.IconInfo iconInfo;

    public AccountLoginView(Activity activity, ViewData viewData, Listener listener, AgeTipsIcon.IconInfo iconInfo) {
        this.activity = activity;
        this.viewData = viewData;
        this.listener = listener;
        this.iconInfo = iconInfo == null ? AgeTipsIcon.EMPTY : iconInfo;
    }

    /**
     * Puts the view on the screen in place of the activity's content.
     */
    public void show() {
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
        if (iconInfo.enabled) {
            ImageView icon = new ImageView(activity);
            frame.addView(icon);
            AgeTipsIcon.showIcon(activity, icon, iconInfo);
        }
    }

    private void addButton(LinearLayout layout, int labelId, View.OnClickListener onClick) {
        android.widget.Button button = new android.widget.Button(activity);
        button.setText(labelId);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
