/*
 * The first page of account binding: it names the accounts that can be bound and the providers
 * on offer. "Next" goes on to verification (unless a request is still pending), "Done" ends the
 * binding.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.server.response.LoginEntrance;

import java.util.ArrayList;

public class BindPage extends Page {
    public interface Callback {
        public void onMessage(String message);

        public void onRetry();

        public void onError(String message);

        // Whether an earlier request still runs.
        boolean isPending();

        void onDone();
    }

    public static class Params {
        final ArrayList<NamedValue> providers;
        final ArrayList<LoginEntrance> accounts;

        public Params(ArrayList<NamedValue> providers, ArrayList<LoginEntrance> accounts) {
            this.providers = providers;
            this.accounts = accounts;
        }
    }

    private final Params params;
    private final Callback callback;

    public BindPage(Activity activity, Params params, Callback callback) {
        super(activity);
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        addText(layout, activity.getString(R.string.netease_mpay__bind_account));
        if (params.accounts != null) {
            for (LoginEntrance account : params.accounts) {
                addText(layout, account.hint);
            }
        }
        if (params.providers != null) {
            for (NamedValue provider : params.providers) {
                addText(layout, provider.name);
            }
        }
        addButton(layout, R.string.netease_mpay__page_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback.isPending()) {
                    callback.onMessage(activity.getString(R.string.netease_mpay__page_busy));
                } else if (params.accounts == null || params.accounts.isEmpty()) {
                    callback.onError(activity.getString(R.string.netease_mpay__login_bind_disabled));
                } else {
                    callback.onRetry();
                }
            }
        });
        addButton(layout, R.string.netease_mpay__page_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDone();
            }
        });
        return layout;
    }
}
