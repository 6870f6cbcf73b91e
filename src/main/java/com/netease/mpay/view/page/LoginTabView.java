/*
 * The tabbed login view: one tab per login entrance (titled and styled by the callback), under
 * them the account form and a mobile number field with its "get code" button (the number goes to
 * onError, which sends the code or asks for a number), and back, cancel and more-ways buttons.
 * A click on a tab selects its entrance.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.view.component.AccountForm;

import java.util.List;

public class LoginTabView extends Page {
    public interface BindCallback {
        String getPageTitle(int index);

        void onRetry();

        void onBindTab(View view, TextView tabNameView, LoginEntrance loginEntrance);

        // Asks for an SMS code for the entered number.
        void onError(String tabName);

        void onSubmit(String userName, String password, AccountForm.SubmitCallback submitCallback);

        void showMessage(String tabName);

        void onCancel();

        void onSelect(int index);

        void onDone();

        boolean hasPending();

        void onBack();

        void onExtraAction();
    }

    private final List<LoginEntrance> entrances;
    private final BindCallback callback;

    public LoginTabView(Activity activity, List<LoginEntrance> entrances, BindCallback callback) {
        super(activity);
        this.entrances = entrances;
        this.callback = callback;
    }

    @Override
    protected View createView() {
        LinearLayout layout = column();
        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(tabs);
        if (entrances != null) {
            for (int i = 0; i < entrances.size(); i++) {
                final int index = i;
                TextView tab = new TextView(activity);
                tab.setText(callback.getPageTitle(i));
                tabs.addView(tab);
                callback.onBindTab(tab, tab, entrances.get(i));
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback.hasPending()) {
                            callback.showMessage(activity.getString(R.string.netease_mpay__page_busy));
                        } else {
                            callback.onSelect(index);
                        }
                    }
                });
            }
        }
        layout.addView(new AccountForm(activity, new AccountForm.Listener() {
            @Override
            public void onSubmit(String userName, String password, AccountForm.SubmitCallback submitCallback) {
                callback.onSubmit(userName, password, submitCallback);
            }
        }).getView());
        final EditText mobile = addInput(layout, R.string.netease_mpay__page_hint_mobile, true);
        addButton(layout, R.string.netease_mpay__page_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onError(textOf(mobile));
            }
        });
        addButton(layout, R.string.netease_mpay__page_other_way, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExtraAction();
            }
        });
        addButton(layout, R.string.netease_mpay__title_back_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
        addButton(layout, R.string.netease_mpay__cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
        return layout;
    }

    /**
     * Puts the view on the screen in place of the activity's content.
     */
    public void show() {
        View view = getView();
        if (view.getParent() == null) {
            activity.setContentView(view);
        }
        onShow();
    }
}
