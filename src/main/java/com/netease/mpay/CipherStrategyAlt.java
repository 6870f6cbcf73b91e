/*
 * Base of the account screens with a title row (the user centre, the mailbox): it keeps the
 * screen's launch arguments in params and drives the title row of whatever layout the screen
 * set: its text, and a back and a close button that the screen shows or hides. Back opens the
 * screen's main page (openMainPage), close leaves the screen (closeActivity); a screen
 * overrides those, or the onRetry and onRefresh hooks they fall back to.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.widget.DebouncedClickListener;

public abstract class CipherStrategyAlt extends BaseActivity<IntentArgs> {
    /**
     * The screen's launch arguments, the same object as intentArgs once init has run.
     */
    protected IntentArgs params;

    public CipherStrategyAlt(Activity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return buildParams(intent);
    }

    /**
     * Builds the launch arguments from the host's Intent; by default through the usual chain.
     */
    protected IntentArgs buildParams(Intent intent) {
        return createIntentArgs(intent);
    }

    @Override
    public void init() {
        super.init();
        params = intentArgs;
    }

    /**
     * The title's back button: the screen's main page.
     */
    void openMainPage() {
        onRetry();
    }

    /**
     * The title's close button: leaves the screen.
     */
    void closeActivity() {
        onRefresh();
    }

    void onRetry() {
    }

    void onRefresh() {
    }

    protected void setTitle(String title) {
        TextView text = activity.findViewById(R.id.netease_mpay__title_text);
        if (text != null) {
            text.setText(title);
        }
    }

    protected void showBackButton(boolean visible) {
        setButton(activity.findViewById(R.id.netease_mpay__title_back), visible, new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openMainPage();
            }
        });
    }

    protected void showCloseButton(boolean visible) {
        setButton(activity.findViewById(R.id.netease_mpay__title_close), visible, new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                closeActivity();
            }
        });
    }

    // A layout without the button is left alone; a hidden button keeps no listener.
    private void setButton(View button, boolean visible, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(visible ? listener : null);
    }

    /**
     * True once the host is finishing, so late task callbacks leave the screen alone.
     */
    protected boolean isFinished() {
        return activity.isFinishing();
    }

    /**
     * The host's content area, which holds the layout the screen set.
     */
    protected View getContentView() {
        return activity.findViewById(android.R.id.content);
    }
}
