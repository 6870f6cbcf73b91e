/*
 * The account login form: the account (with its avatar), the password and the remember toggle
 * from Args, with login, refresh, back and close. An empty account or password is a login error;
 * otherwise the form is submitted.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class LoginFormPage extends Page {
    public interface Callback {
        public void onLoginError(String message);

        public void onRefresh();

        public void onMessage(String message);

        public void onClose();

        public void onSubmit();

        public void onToggle(boolean checked);

        public void onBack();

        // The avatar view, for the owner to load the account's picture into.
        public void onAvatarPicked(ImageView imageView);
    }

    /**
     * The form's start values: account name, password and the remember flag ("1"/"true" on).
     */
    public static class Args {
        final String account;
        final String password;
        final String remember;

        public Args(String account, String password, String remember) {
            this.account = account;
            this.password = password;
            this.remember = remember;
        }
    }

    private final Args args;
    private final Callback callback;

    public LoginFormPage(Activity activity, Args args, Callback callback) {
        super(activity);
        this.args = args;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        ImageView avatar = new ImageView(activity);
        layout.addView(avatar);
        final EditText accountInput = addInput(layout, R.string.netease_mpay__page_hint_account, false);
        final EditText passwordInput = addInput(layout, R.string.netease_mpay__page_hint_password, false);
        passwordInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.netease_mpay__page_remember);
        layout.addView(remember);
        if (args != null) {
            accountInput.setText(args.account);
            passwordInput.setText(args.password);
            remember.setChecked("1".equals(args.remember) || "true".equals(args.remember));
        }
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.onToggle(isChecked);
            }
        });
        addButton(layout, R.string.netease_mpay__page_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(textOf(accountInput))) {
                    callback.onLoginError(activity.getString(R.string.netease_mpay__login_err_no_input_account));
                } else if (TextUtils.isEmpty(textOf(passwordInput))) {
                    callback.onLoginError(activity.getString(R.string.netease_mpay__login_input_login_password));
                } else {
                    callback.onSubmit();
                }
            }
        });
        addButton(layout, R.string.netease_mpay__retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRefresh();
            }
        });
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
        addButton(layout, R.string.netease_mpay__title_close_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
        callback.onAvatarPicked(avatar);
        return layout;
    }
}
