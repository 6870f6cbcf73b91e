/*
 * The page that tells how a sign-and-pay step ended: a title for the state, the step's message
 * when there is one, the sign method and the order it was for, and an OK button that leaves it.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;

public class SignResultView {
    /**
     * The outcomes the sign flow shows.
     */
    public enum State {
        PAY_PENDING(R.string.netease_mpay__sign_result_pay_pending),
        PAY_FAILED(R.string.netease_mpay__sign_result_pay_failed),
        VERIFY_FAILED(R.string.netease_mpay__sign_result_verify_failed),
        VERIFY_TIMEOUT(R.string.netease_mpay__sign_result_verify_timeout),
        VERIFY_CANCELLED(R.string.netease_mpay__sign_result_verify_cancelled);

        // The title shown for the state.
        final int titleId;

        State(int titleId) {
            this.titleId = titleId;
        }
    }

    private final Activity activity;

    public SignResultView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the screen's content with the result; onLeave runs when OK is pressed.
     */
    public void show(State state, String message, String signMethod, String orderId, final Runnable onLeave) {
        activity.setContentView(R.layout.netease_mpay__sign_result);
        ((TextView) activity.findViewById(R.id.netease_mpay__sign_result_title)).setText(state.titleId);
        setText(R.id.netease_mpay__sign_result_message, message);
        setText(R.id.netease_mpay__sign_result_method, signMethod);
        setText(R.id.netease_mpay__sign_result_order, orderId);
        activity.findViewById(R.id.netease_mpay__sign_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeave.run();
            }
        });
    }

    // An empty value hides its line.
    private void setText(int id, String text) {
        TextView view = activity.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
