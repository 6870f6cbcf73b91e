/*
 * The account and password form of the login tabs: two fields and a login button. A submit hands
 * both values on with a SubmitCallback, through which the login's outcome comes back: a failed
 * login clears the password, a finished one clears both fields.
 */
package com.netease.mpay.view.component;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.mpay.R;

public class AccountForm {
    public interface SubmitCallback {
        void onFinished(boolean success);
    }

    public interface Listener {
        void onSubmit(String userName, String password, SubmitCallback submitCallback);
    }

    private final LinearLayout view;

    public AccountForm(Activity activity, final Listener listener) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        final EditText userName = new EditText(activity);
        userName.setHint(R.string.netease_mpay__page_hint_account);
        userName.setSingleLine(true);
        view.addView(userName);
        final EditText password = new EditText(activity);
        password.setHint(R.string.netease_mpay__page_hint_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(password);
        Button login = new Button(activity);
        login.setText(R.string.netease_mpay__page_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmit(userName.getText().toString().trim(), password.getText().toString(), new SubmitCallback() {
                    @Override
                    public void onFinished(boolean success) {
                        password.setText("");
                        if (success) {
                            userName.setText("");
                        }
                    }
                });
            }
        });
        view.addView(login);
    }

    public View getView() {
        return view;
    }
}
