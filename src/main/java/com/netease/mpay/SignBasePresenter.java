/*
 * Base of the sign-and-pay screens: it keeps the screen's launch arguments in intentData (built by
 * the screen's createIntent) and gives the screens their result view, which shows how the signing
 * or the payment ended (SignResultView) and closes the screen when the user leaves it.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.view.page.SignResultView;

public abstract class SignBasePresenter<T extends IntentArgs> extends BaseActivity<T> {
    /**
     * The screen's launch arguments, the same object as intentArgs once init has run.
     */
    protected T intentData;

    /**
     * One outcome to show: its state and, when the state needs one, a message.
     */
    public static class SignResult {
        final SignResultView.State state;
        String message;

        public SignResult(SignResultView.State state) {
            this.state = state;
        }

        public SignResult setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    /**
     * The result view of one order (or of one sign method when there is no order).
     */
    public class ResultView {
        private final SignMethods.SignMethod signMethod;
        private final String orderId;

        ResultView(SignMethods.SignMethod signMethod, String orderId) {
            this.signMethod = signMethod;
            this.orderId = orderId;
        }

        /**
         * Shows the outcome; leaving the view closes the screen.
         */
        public void show(SignResult result) {
            new SignResultView(activity).show(result.state, result.message,
                    signMethod != null ? signMethod.title : null, orderId, new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    });
        }

        /**
         * Ends the screen; the flow that opened it learns the outcome from its own result.
         */
        public void close() {
            activity.finish();
        }
    }

    public SignBasePresenter(Activity activity) {
        super(activity);
    }

    /**
     * Builds the screen's launch arguments from the host's Intent.
     */
    protected abstract IntentArgs createIntent(Intent intent);

    @Override
    protected IntentArgs createParams(Intent intent) {
        return createIntent(intent);
    }

    @Override
    public void init() {
        super.init();
        intentData = intentArgs;
    }

    protected ResultView createResultView(SignMethods.SignMethod signMethod, String orderId) {
        return new ResultView(signMethod, orderId);
    }
}
