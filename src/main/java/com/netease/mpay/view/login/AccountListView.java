/*
 * The saved-account picker of the login pages: one row per saved account (its icon, loaded by
 * the listener, and its name; the selected one is marked), a row to add another account, and
 * back and cancel (cancel is not offered when the user must log in again). The page name is
 * reported as a page view when the picker starts.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordGroup;
import com.netease.mpay.widget.AgeTipsIcon;
import com.netease.mpay.widget.MCountTracker;

public class AccountListView {
    public interface Listener {
        void onAddAccount();

        // Loads the icon of the account at a position into the row's image.
        void onLoadIcon(ImageView imageView, int position);

        void onAccountSelected(Record selectedRecord);

        void onError(String errorMessage);

        void onBack();

        void onCancel();

        // Any other click on the picker.
        void onViewClicked(View v);
    }

    public static class Params {
        final Record selected;
        final RecordGroup accounts;
        final String pageName;
        // The user must log in again, so the picker can't be cancelled.
        final boolean forceRelogin;

        public Params(Record selected, RecordGroup accounts, String pageName, boolean forceRelogin) {
            this.selected = selected;
            this.accounts = accounts;
            this.pageName = pageName;
            this.forceRelogin = forceRelogin;
        }
    }

    private final Activity activity;
    private final Params params;
    private final Listener listener;
    private final AgeTipsIcon.IconInfo iconInfo;

    public AccountListView(Activity activity, Params params, Listener listener, AgeTipsIcon.IconInfo iconInfo) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        this.iconInfo = iconInfo == null ? AgeTipsIcon.EMPTY : iconInfo;
    }

    /**
     * Puts the picker on the screen in place of the activity's content.
     */
    public void start() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (params.accounts != null && params.accounts.records != null) {
            for (int i = 0; i < params.accounts.records.size(); i++) {
                layout.addView(createRow(params.accounts.records.get(i), i));
            }
        }
        addButton(layout, R.string.netease_mpay__page_other_way, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddAccount();
            }
        });
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
        if (!params.forceRelogin) {
            addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClicked(v);
            }
        });
        activity.setContentView(scrollView);
        if (iconInfo.enabled) {
            ImageView icon = new ImageView(activity);
            layout.addView(icon, 0);
            AgeTipsIcon.showIcon(activity, icon, iconInfo);
        }
        if (!TextUtils.isEmpty(params.pageName)) {
            MCountTracker.reportPageView(activity, params.pageName);
        }
    }

    private View createRow(final Record record, int position) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(activity);
        row.addView(icon);
        listener.onLoadIcon(icon, position);
        TextView name = new TextView(activity);
        name.setText(TextUtils.isEmpty(record.displayName) ? record.content : record.displayName);
        row.addView(name);
        row.setSelected(params.selected != null && TextUtils.equals(params.selected.content, record.content));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountSelected(record);
            }
        });
        return row;
    }

    private void addButton(LinearLayout layout, int labelId, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(labelId);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
