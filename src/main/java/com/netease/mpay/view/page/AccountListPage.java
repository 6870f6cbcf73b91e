/*
 * A list of accounts (login entrances): each row shows the account's hint; a click hands the row
 * to the callback for its own handling and then reports the selected index.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.server.response.LoginEntrance;

import java.util.ArrayList;

public class AccountListPage extends Page {
    /**
     * What the list is for; BOUND lists the accounts already bound to the user.
     */
    public enum Mode {
        BOUND
    }

    public interface Callback {
        public void onSelect(int i);

        public void onItemClicked(View view, TextView textView, LoginEntrance loginEntrance);

        public void onMessage(String message);
    }

    public static class Params {
        final Mode mode;
        final ArrayList<LoginEntrance> accounts;

        public Params(Mode mode, ArrayList<LoginEntrance> accounts) {
            this.mode = mode;
            this.accounts = accounts;
        }
    }

    private final Params params;
    private final Callback callback;

    public AccountListPage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        if (params.accounts == null) {
            return layout;
        }
        for (int i = 0; i < params.accounts.size(); i++) {
            final int index = i;
            final LoginEntrance account = params.accounts.get(i);
            final TextView row = addText(layout, account.hint);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClicked(v, row, account);
                    callback.onSelect(index);
                }
            });
        }
        return layout;
    }
}
