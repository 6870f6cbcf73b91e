/*
 * Shows the outcome of a payment or deposit, keeps checking the order with the server while the
 * outcome is still pending, and reports the final result when the user leaves. On creation it
 * either launches a pay-channel activity and waits for its result in handleResult, or takes the
 * result straight from the intent. In both cases it stores the result in a ResultState, draws the
 * matching screen with showCurrentResult, and may start a polling chain. Polling runs
 * startPolling, then pollOrderStatus, then schedulePoll, which repeats until the server answers or
 * a deadline passes. Every exit path ends in finishWithAction, which reports whatever the shared
 * state holds at that moment. Two static callbacks let outside code set the tryLater and
 * needsNotice flags, but only while the presenter is between onResume and onStop.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.login.BindAccountTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.GameIconLoader;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ViewUtils;

public class PayResultPresenter extends PaymentFlowPage {
    /**
     * Shared character table that the static $(start, end, key) helper reads. Each call takes its
     * own slice of the table. Different slices use different keys, so an index range is only
     * meaningful together with the key it is passed with.
     */
    private static short[] $ = {339, 334, 351, 327, 275, 349, 338, 337, 331, 346, 274, 333, 330, 351, 332, 330, 365,
            342, 337, 329, 364, 347, 333, 331, 338, 330, 274, 339, 366, 351, 327, 364, 347, 333, 331, 338, 330, 381,
            351, 349, 342, 347, 272, 334, 351, 327, 365, 330, 351, 330, 331, 333, 260, 9352, 9353, 9372, 9347, 9375,
            9349, 9368, 9395, 9375, 9369, 9359, 9359, 9353, 9375, 9375, 7758, 7763, 7746, 7770, 7694, 7744, 7759, 7756,
            7766, 7751, 7695, 7795, 7746, 7770, 7793, 7750, 7760, 7766, 7759, 7767, 7778, 7744, 7767, 7754, 7765, 7754,
            7767, 7770, 7695, 7760, 7755, 7756, 7764, 7795, 7746, 7770, 7781, 7746, 7754, 7759, 7766, 7761, 7750, 95,
            66, 83, 75, 31, 81, 94, 93, 71, 86, 30, 98, 83, 75, 96, 87, 65, 71, 94, 70, 115, 81, 70, 91, 68, 91, 70, 75,
            30, 65, 90, 93, 69, 98, 83, 75, 116, 83, 91, 94, 71, 64, 87, 30, 91, 65, 103, 65, 91, 92, 85, 113, 94, 93,
            71, 86, 117, 83, 95, 87, 101, 74, 98, 83, 75, 18, 15, 15, 18, 70, 64, 71, 87, 30, 18, 65, 93, 18, 70, 64,
            83, 81, 89, 18, 96, 119, 97, 103, 126, 102, 109, 116, 115, 123, 126, 7746, 7763, 7755, 7802, 7687, 9800,
            9807, 9799, 9794, 53, 52, 33, 62, 34, 56, 37, 14, 55, 48, 56, 61, 8776, 8793, 8769, 8807, 8798, 8793, 8785,
            8788, 5807, 5810, 5795, 5819, 5871, 5793, 5806, 5805, 5815, 5798, 5870, 5778, 5795, 5819, 5776, 5799, 5809,
            5815, 5806, 5814, 5763, 5793, 5814, 5803, 5812, 5803, 5814, 5819, 5870, 5809, 5802, 5805, 5813, 5778, 5795,
            5819, 5777, 5815, 5793, 5793, 5799, 5809, 5809, 9110, 9099, 9114, 9090, 9174, 9112, 9111, 9108, 9102, 9119,
            9175, 9131, 9114, 9090, 9129, 9118, 9096, 9102, 9111, 9103, 9146, 9112, 9103, 9106, 9101, 9106, 9103, 9090,
            9175, 9096, 9107, 9108, 9100, 9131, 9114, 9090, 9128, 9102, 9112, 9112, 9118, 9096, 9096, 9175, 9106, 9096,
            9134, 9096, 9106, 9109, 9116, 9144, 9111, 9108, 9102, 9119, 9148, 9114, 9110, 9118, 9132, 9091, 9131, 9114,
            9090, 9179, 9158, 9158, 9179, 9103, 9097, 9102, 9118, 9175, 9179, 9096, 9108, 9179, 9103, 9097, 9114, 9112,
            9104, 9179, 9129, 9150, 9128, 9134, 9143, 9135, 9124, 9128, 9134, 9144, 9144, 9150, 9128, 9128, 129, 144,
            136, 185, 196, 4330, 4332, 4346, 4346, 4348, 4330, 4330, 4863, 4846, 4854, 4816, 4860, 4858, 4844, 4844,
            4842, 4860, 4860, 3087, 3086, 3099, 3076, 3096, 3074, 3103, 3124, 3079, 3076, 3082, 3087, 3074, 3077, 3084,
            1562, 1547, 1555, 1589, 1542, 1541, 1547, 1550, 1539, 1540, 1549, 3273, 3295, 3291, 3272, 3289, 3282, 3320,
            3285, 3266, 3312, 3291, 3276, 3291, 3320, 3272, 3283, 3294, 3293, 3295, 3301, 7442, 7440, 7440, 7446, 7424,
            7424, 7450, 7441, 7450, 7455, 7450, 7431, 7434, 8648, 8650, 8650, 8652, 8666, 8666, 8640, 8651, 8640, 8645,
            8640, 8669, 8656, 8701, 8667, 8648, 8671, 8652, 8667, 8666, 8648, 8645, 2512, 2527, 2522, 2515, 2444, 2457,
            2457, 2457, 2519, 2520, 2514, 2500, 2521, 2527, 2514, 2537, 2519, 2501, 2501, 2515, 2498, 2457, 2520, 2515,
            2498, 2515, 2519, 2501, 2515, 2537, 2523, 2502, 2519, 2511, 2457, 2502, 2500, 2521, 2517, 2515, 2501, 2501,
            2527, 2520, 2513, 2456, 2526, 2498, 2523, 2522, 9520, 9522, 9535, 9524, 9521, 9528, 9534, 9532, 9519, 9529,
            4052, 4053, 4032, 4063, 4035, 4057, 4036, 4079, 4037, 4062, 4059, 4062, 4063, 4039, 4062, 5304, 5289, 5297,
            5271, 5309, 5286, 5283, 5286, 5287, 5311, 5286, 6007, 5958, 5982, 6005, 5954, 5972, 5970, 5963, 5971, 5990,
            5956, 5971, 5966, 5969, 5966, 5971, 5982, 5917, 5895, 5960, 5961, 5895, 5958, 5956, 5971, 5966, 5969, 5966,
            5971, 5982, 5895, 5973, 5954, 5972, 5970, 5963, 5971, 5899, 5895, 5972, 5971, 5958, 5973, 5971, 5895, 5975,
            5960, 5963, 5963, 5966, 5961, 5952, 1354, 1403, 1379, 1352, 1407, 1385, 1391, 1398, 1390, 1371, 1401, 1390,
            1395, 1388, 1395, 1390, 1379, 1312, 1338, 1397, 1396, 1338, 1401, 1384, 1407, 1403, 1390, 1407, 1334, 1338,
            1385, 1390, 1403, 1384, 1390, 1338, 1386, 1397, 1398, 1398, 1395, 1396, 1405, 2011, 2026, 2034, 2009, 2030,
            2040, 2046, 2023, 2047, 1994, 2024, 2047, 2018, 2045, 2018, 2047, 2034, 1969, 1963, 2020, 2021, 1963, 2029,
            2020, 2024, 2046, 2040, 1963, 2024, 2019, 2026, 2021, 2028, 2030, 2031, 1963, 1969, 1963, 7967, 7952, 7955,
            7951, 7961};
    /**
     * Root view that every result layout is inflated into. It is null until bindLayout runs and is
     * replaced each time bindLayout runs again.
     */
    private ViewGroup container;
    /**
     * One-shot flag guarded by a lock on the activity. It is set to true when the current result
     * still needs server checks. The first poll task that runs clears it, so later startPolling
     * calls return without starting a second chain.
     */
    private boolean polling;
    /**
     * Result currently shown and later reported. It is replaced by handleResult, onCreate and
     * server responses, but never by a poll timeout.
     */
    private ResultState state;
    /**
     * Extra value sent along with the notice report in showSuccess and showFailure. It comes from
     * tipCallback and is reset to empty in onStop.
     */
    private String callbackInfo = "";
    private Button continueButton;
    private Button depositContinueButton;
    private Button returnGameButton;
    private View depositButtonLayout;
    /**
     * Set through pendingCallback2 and used up by the next screen drawn. Only showFailure reads
     * it, to replace the failure reason with the generic try-later text.
     */
    private boolean tryLater = false;
    /**
     * Set through tipCallback. The next success or failure screen sends one report action and then
     * clears it, so the notice is reported at most once.
     */
    private boolean needsNotice = false;
    /**
     * Static hooks that point at the resumed presenter. They are assigned in onResume and set to
     * null in onStop, so outside callers find them null whenever the page is stopped.
     */
    public static TipCallback tipCallback;
    public static PendingCallback pendingCallback2;

    // Decodes an XOR-obfuscated string from the table above.
    private static String $(int start, int end, int key) {
        // Output length is end minus start. For example, $(0, 6, key) yields six characters from
        // entries 0 to 5, each entry XORed with the same key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public void setCallbackInfo(String info) {
        this.callbackInfo = info;
    }

    public void setTryLater(boolean tryLater) {
        this.tryLater = tryLater;
    }

    public void setNeedsNotice(boolean needsNotice) {
        this.needsNotice = needsNotice;
    }

    public PayResultPresenter(FragmentActivity ownerActivity) {
        super(ownerActivity);
    }

    private void showCurrentResult() {
        // Logs the code before choosing a screen, so the log shows which branch was taken.
        Logger.log($(0, 53, 318) + state.resultCode);
        switch (state.resultCode) {
            case 0: {
                // A successful deposit shows its balance page only once the amount is known. If
                // the amount is missing, the page keeps showing the waiting screen, and shouldPoll
                // also returns true in that case, so polling goes on to fetch it.
                if (((PaymentIntent) intentArgs).deposit && state.amount != null) {
                    showDepositSuccess(state.amount);
                } else if (!((PaymentIntent) intentArgs).deposit) {
                    showSuccess();
                } else {
                    showQuerying();
                }
            }
            break;
            // Codes 1, 3 and 4 all lead to the failure page with the stored message. Any other
            // code, such as the pending code 2, falls through to the waiting screen.
            case 1:
            case 3:
            case 4:
                showFailure(state.message);
                break;
            default:
                showQuerying();
                break;
        }
    }

    private void pollOrderStatus(final long interval, final long deadline) {
        // Each poll is one server request for the order identified by the intent's first and
        // second values and its orderId. The callback either settles the state or schedules the
        // next request.
        BindAccountTask task = new BindAccountTask(activity, ((PaymentIntent) intentArgs).getFirst(),
                ((PaymentIntent) intentArgs).getSecond(), ((PaymentIntent) intentArgs).orderId, false,
                new ApiCallback<OrderStatusResponse>() {
            @Override
            public void onSuccess(OrderStatusResponse response) {
                if (response.isSuccess()) {
                    // The amount is kept only for deposits, so a plain payment's success state
                    // always has a null amount.
                    state = new ResultState(0, PaymentResult.SUCCESS, null,
                            ((PaymentIntent) intentArgs).deposit ? response.amount : null);
                    if (((PaymentIntent) intentArgs).deposit) {
                        showDepositSuccess(response.amount);
                    } else {
                        showSuccess();
                    }
                } else if (response.isFailed()) {
                    state = new ResultState(1, PaymentResult.PAY_CHANNEL_ERROR, response.message, null);
                    // A deferred failure skips the failure screen. It marks the state so that the
                    // report sent at once carries the deferred flag.
                    if (response.deferred) {
                        state.markDeferred();
                        finishWithAction(IntentResult.LoginStage.BACK);
                    } else {
                        showFailure(response.message);
                    }
                } else {
                    // Any answer that is neither success nor failure counts as still pending, and
                    // the order is asked about again.
                    schedulePoll();
                }
            }

            private void schedulePoll() {
                long now = System.currentTimeMillis();
                // Picks the next step so that no request starts after the deadline. For example,
                // with an interval of 3000 ms and 5000 ms left, the next poll is posted for 3000
                // ms later. If that answer comes back still pending with 1800 ms left, a timeout
                // is posted for those 1800 ms instead of another poll.
                if (now >= deadline) {
                    onPollTimeout();
                } else if (now + interval <= deadline) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(interval, deadline);
                        }
                    }, interval);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPollTimeout();
                        }
                    }, deadline - System.currentTimeMillis());
                }
            }

            private void onPollTimeout() {
                // A deposit that times out shows the failure page with a null message, so the
                // generic try-later reason is shown. A retryable payment shows the unknown-result
                // page, and any other payment reports at once.
                if (((PaymentIntent) intentArgs).deposit) {
                    showFailure(null);
                } else if (((PaymentIntent) intentArgs).retryable) {
                    showUnknown();
                } else {
                    // The state here still holds the pending result that started polling, so that
                    // is the result this report sends.
                    finishWithAction(IntentResult.LoginStage.BACK);
                }
            }

            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                // Request errors do not end polling. They are retried on the same schedule until
                // the deadline passes.
                schedulePoll();
            }
        });
        if (((PaymentIntent) intentArgs).deposit) {
            // Deposit checks run with a forced refresh on the task.
            task.withForceRefresh();
        }
        task.execute();
    }

    private void finishWithAction(IntentResult.LoginStage loginStage) {
        // Clears the one-shot flags so a later screen cannot act on them after the result has been
        // reported.
        if (needsNotice) {
            needsNotice = false;
        }
        if (tryLater) {
            tryLater = false;
        }

        // Reports with the deferred flag from the state. The reportable path in handleResult calls
        // report without this argument.
        helper.notifyFinishWithFlag(loginStage, state.resultCode, state.result, state.message, state.deferred);
    }

    private void showDepositSuccess(Integer amount) {
        // Every screen calls setPageName first, and the override also logs a page switch, so each
        // screen drawn counts as one page view.
        setPageName($(53, 68, 9452));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Because the root is not null, inflate attaches the new layout to the cleared container
        // and returns that container. The lookups below therefore search only the new page.
        View v = inflater.inflate(R.layout.netease_mpay__deposit_result_success, resetContainer());
        TextView usernameFld = (TextView) v.findViewById(R.id.netease_mpay__username);
        usernameFld.setText(channelInfo.displayName);
        TextView amountFld = (TextView) v.findViewById(R.id.netease_mpay__user_balance_amount);
        // A null or negative amount hides the balance line. Otherwise the number is joined with
        // the unit string; for example, 100 is shown as "100" followed by the unit text.
        if (amount == null || amount.intValue() < 0) {
            amountFld.setVisibility(View.GONE);
        } else {
            amountFld.setText(amount + activity.getString(R.string.netease_mpay__price_unit_dian));
            amountFld.setVisibility(View.VISIBLE);
        }
        returnGameButton.setVisibility(View.GONE);
        depositButtonLayout.setVisibility(View.VISIBLE);
        // On the deposit pages, continueButton reports BACK and depositContinueButton reports
        // CONTINUE. Each one also logs a page event when clicked.
        continueButton.setOnClickListener(new DebouncedClickListener() {
            private static short[] $ = {2537, 2558, 2543, 2542, 2537, 2549};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                finishWithAction(IntentResult.LoginStage.BACK);
                MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 2459));
            }
        }.useClickListener());
        depositContinueButton.setOnClickListener(new DebouncedClickListener() {
            private static short[] $ = {4287, 4275, 4274, 4264, 4277, 4274, 4265, 4281};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                finishWithAction(IntentResult.LoginStage.CONTINUE);
                MCountTracker.getInstance().logPageFromContext(activity, $(0, 8, 4316));
            }
        }.useClickListener());
    }

    private void showFailure(String message) {
        Logger.log($(68, 111, 7715));
        // Sends the pending notice report before the page is drawn and then clears the flag, so
        // redrawing this page does not report again.
        if (needsNotice) {
            Logger.log($(111, 206, 50));
            MCountTracker.reportAction(activity, $(206, 211, 7730), callbackInfo, $(211, 215, 9774));
            needsNotice = false;
        }

        setPageName(((PaymentIntent) intentArgs).deposit ? $(215, 227, 81) : $(227, 235, 8760));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.netease_mpay__pay_result_failure, resetContainer());
        TextView hintFld = (TextView) v.findViewById(R.id.netease_mpay__order_result);
        hintFld.setText(((PaymentIntent) intentArgs).deposit ? R.string.netease_mpay__prepay_result_failed
                : R.string.netease_mpay__pay_fail);
        TextView reasonFld = (TextView) v.findViewById(R.id.netease_mpay__pay_failure_reason);

        // A pending try-later flag takes priority over the server message and is used up here. A
        // null or empty message also falls back to the same generic text.
        if (tryLater) {
            reasonFld.setText(activity.getString(R.string.netease_mpay__op_failure_and_try_later));
            tryLater = false;
        } else {
            reasonFld.setText(TextUtils.isEmpty(message) ?
                    activity.getString(R.string.netease_mpay__op_failure_and_try_later)
                    : message);
        }
        // Deposits show the two deposit buttons and hide the return button. Payments do the
        // reverse and reuse the return button for the BACK report.
        if (((PaymentIntent) intentArgs).deposit) {
            returnGameButton.setVisibility(View.GONE);
            depositButtonLayout.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {2173, 2154, 2171, 2170, 2173, 2145};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.BACK);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 2063));
                }
            }.useClickListener());
            depositContinueButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {9745, 9757, 9756, 9734, 9755, 9756, 9735, 9751};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.CONTINUE);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 8, 9842));
                }
            }.useClickListener());
        } else {
            returnGameButton.setVisibility(View.VISIBLE);
            returnGameButton.setText(R.string.netease_mpay__return_game);
            returnGameButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {7223, 7200, 7217, 7216, 7223, 7211};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.BACK);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 7237));
                }
            }.useClickListener());
            depositButtonLayout.setVisibility(View.GONE);
        }
    }

    private void bindLayout(boolean inForegroundTransition) {
        // setContentView replaces the whole view tree, so every view field below has to be looked
        // up again each time this runs, including after a rotation.
        activity.setContentView(R.layout.netease_mpay__pay_result);
        container = (ViewGroup) activity.findViewById(R.id.netease_mpay__pay_result);
        // Passing false keeps the page invisible while a channel activity is launched on top of
        // it. handleResult makes it visible once that activity returns.
        container.setVisibility(inForegroundTransition ? View.VISIBLE : View.INVISIBLE);
        setCloseVisible(true);
        setBackVisible(false);
        setTitle(activity.getString(((PaymentIntent) intentArgs).deposit ? R.string.netease_mpay__deposit_result_page_title
                : R.string.netease_mpay__pay_result_page_title));

        depositButtonLayout = activity.findViewById(R.id.netease_mpay__deposit_button_layout);
        // The two deposit buttons sit inside depositButtonLayout, so hiding that one layout hides
        // both of them.
        continueButton = (Button) depositButtonLayout.findViewById(R.id.netease_mpay__pay_continue);
        depositContinueButton = (Button) depositButtonLayout.findViewById(R.id.netease_mpay__deposit_continue);
        returnGameButton = (Button) activity.findViewById(R.id.netease_mpay__return_game);
    }

    private void startPolling(final boolean immediate) {
        Runnable doTask = new Runnable() {
            private static short[] $ = {-20978, -20980, -20991, -20982, -20977, -20986, -20992, -20990, -20975, -20985};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                if (ViewUtils.isActivityAlive(activity)) {
                    return;
                }
                // The check and the clear happen together under the activity lock. This way,
                // whichever of the delayed run or the immediate run from onVisibilityChanged gets
                // here first starts the only polling chain.
                synchronized (activity) {
                    if (!polling) {
                        return;
                    }
                    polling = false;
                }

                PreferenceCache cache = new PreferenceCache(activity);
                // Timeout and interval come from the cached session config. The intent's extra
                // value picks which mode's settings are used, using the same table string that
                // showQuerying compares against.
                PayChannelConfig payChannelConfig = cache.loadCachedSession();
                String extra = ((PaymentIntent) intentArgs).extra;
                PayChannelConfig.Mode mode = $(0, 10, -20893).equals(extra) ?
                        PayChannelConfig.Mode.MCARD : PayChannelConfig.Mode.NORMAL;
                long timeout = payChannelConfig.getTimeout(mode);
                if (((PaymentIntent) intentArgs).retryable) {
                    // Retryable orders ignore the configured timeout and poll for 7000 ms only.
                    // The deadline is then the current time plus 7000.
                    timeout = 7000;
                }
                long interval = payChannelConfig.getPollInterval(mode);
                pollOrderStatus(interval, System.currentTimeMillis() + timeout);
            }
        };
        // Normally the first check waits 2000 ms. onVisibilityChanged passes true to start at once
        // when the page comes back to the foreground.
        if (immediate) {
            doTask.run();
        } else {
            new Handler().postDelayed(doTask, 2000);
        }
    }

    private void showSuccess() {
        Logger.log($(235, 278, 5826));

        // Same one-shot notice report as on the failure page, followed by clearing the unused
        // try-later flag.
        if (needsNotice) {
            Logger.log($(278, 376, 9211));
            MCountTracker.reportAction(activity, $(376, 381, 241), callbackInfo, $(381, 388, 4249));
            needsNotice = false;
        }
        if (tryLater) {
            tryLater = false;
        }
        setPageName($(388, 399, 4751));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.netease_mpay__pay_result_success, resetContainer());
        TextView qrCodePayMsg = (TextView) v.findViewById(R.id.netease_mpay__ext_qr_code_pay_message);
        View orderDetail = v.findViewById(R.id.netease_mpay__pay_result_order_detail);
        // A channel order id replaces the product details with that id as a message. Without one,
        // the page shows the game icon if one loads, the subject, and the price formatted with its
        // unit.
        if (((PaymentIntent) intentArgs).channelOrderId != null) {
            orderDetail.setVisibility(View.GONE);
            qrCodePayMsg.setVisibility(View.VISIBLE);
            qrCodePayMsg.setText(((PaymentIntent) intentArgs).channelOrderId);
        } else {
            qrCodePayMsg.setVisibility(View.GONE);
            orderDetail.setVisibility(View.VISIBLE);
            Drawable icon = GameIconLoader.loadIcon(activity);
            if (icon != null) {
                ImageView gameIcon = (ImageView) v.findViewById(R.id.netease_mpay__game_icon);
                gameIcon.setImageDrawable(icon);
            }
            // These fields are looked up through the activity instead of v. This works because the
            // inflated page is already attached to the container inside the activity.
            TextView productFld = (TextView) activity.findViewById(R.id.netease_mpay__product_name);
            productFld.setText(((PaymentIntent) intentArgs).subject);
            TextView priceFld = (TextView) activity.findViewById(R.id.netease_mpay__pay_result_price);
            priceFld.setText(OrderInit.priceWithUnit(activity, ((PaymentIntent) intentArgs).body));
        }

        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setText(R.string.netease_mpay__return_game);
        returnGameButton.setOnClickListener(new DebouncedClickListener() {
            private static short[] $ = {3214, 3225, 3208, 3209, 3214, 3218};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                finishWithAction(IntentResult.LoginStage.BACK);
                MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 3324));
            }
        }.useClickListener());
        depositButtonLayout.setVisibility(View.GONE);
    }

    private void showQuerying() {
        if (tryLater) {
            tryLater = false;
        }
        setPageName(((PaymentIntent) intentArgs).deposit ? $(399, 414, 3179) : $(414, 425, 1642));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.netease_mpay__pay_result_querying, resetContainer());
        WebView webView = (WebView) v.findViewById(R.id.netease_mpay__loading_animation);
        // Before loading, three JavaScript interfaces are removed by name from the animation
        // WebView.
        webView.removeJavascriptInterface($(425, 445, 3258));
        webView.removeJavascriptInterface($(445, 458, 7539));
        webView.removeJavascriptInterface($(458, 480, 8617));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Zero is a fully transparent color, so the animation is drawn over the page's own
        // background.
        webView.setBackgroundColor(0);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl($(480, 530, 2486));
        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setOnClickListener(new DebouncedClickListener() {
            private static short[] $ = {2660, 2675, 2658, 2659, 2660, 2680};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                finishWithAction(IntentResult.LoginStage.BACK);
                MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 2582));
            }
        }.useClickListener());
        depositButtonLayout.setVisibility(View.GONE);
        // Deposits label the button with the plain return text and payments with the
        // return-to-game text. Both report BACK.
        returnGameButton.setText(((PaymentIntent) intentArgs).deposit ? R.string.netease_mpay__return
                : R.string.netease_mpay__return_game);
        TextView hint = (TextView) activity.findViewById(R.id.netease_mpay__pay_wait_result);
        String extra = ((PaymentIntent) intentArgs).extra;
        // The same table string used in startPolling selects the waiting message for that mode.
        if ($(530, 540, 9565).equals(extra)) {
            hint.setText(R.string.netease_mpay__pay_wait_mcard_paying);
        } else {
            hint.setText(R.string.netease_mpay__pay_wait_paying);
        }
    }

    private void showUnknown() {
        // This page is reached from onPollTimeout only for retryable payments, when the outcome
        // could not be confirmed before the deadline.
        setPageName(((PaymentIntent) intentArgs).deposit ? $(540, 555, 4016) : $(555, 566, 5320));
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.netease_mpay__pay_result_unknown, resetContainer());

        if (((PaymentIntent) intentArgs).deposit) {
            returnGameButton.setVisibility(View.GONE);
            depositButtonLayout.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {3223, 3200, 3217, 3216, 3223, 3211};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.BACK);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 3301));
                }
            }.useClickListener());
            depositContinueButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {34, 46, 47, 53, 40, 47, 52, 36};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.CONTINUE);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 8, 65));
                }
            }.useClickListener());
        } else {
            returnGameButton.setVisibility(View.VISIBLE);
            returnGameButton.setText(R.string.netease_mpay__return_game);
            returnGameButton.setOnClickListener(new DebouncedClickListener() {
                private static short[] $ = {1074, 1061, 1076, 1077, 1074, 1070};

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                protected void onSingleClick(View v) {
                    finishWithAction(IntentResult.LoginStage.BACK);
                    MCountTracker.getInstance().logPageFromContext(activity, $(0, 6, 1088));
                }
            }.useClickListener());
            depositButtonLayout.setVisibility(View.GONE);
        }
    }

    private ViewGroup resetContainer() {
        // Clears the previous result page so that only one result layout is ever inside the
        // container. If bindLayout has not run, the null container is returned unchanged.
        if (container != null) {
            container.removeAllViews();
        }
        return container;
    }

    protected PaymentIntent parseParams(Intent intent) {
        return new PaymentIntent(intent);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        // Reportable results go straight to the report. Other results are handled only when they
        // come from the channel activity launched in onCreate, which uses request code 0 and
        // requires channelInfo to be set.
        if (result instanceof IntentResult) {
            IntentResult intentResult = (IntentResult) result;
            if (intentResult.isReportable()) {
                helper.notifyFinish(intentResult.stage, intentResult.code, intentResult.result, intentResult.message);
            } else {
                if (((PaymentIntent) intentArgs).channelInfo != null && requestCode == 0) {
                    ((PaymentIntent) intentArgs).setResult(intentResult.code, intentResult.result, intentResult.message);
                    ((PaymentIntent) intentArgs).setOrderId(((PaymentIntent) intentArgs).channelInfo.orderId);
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                    // The channel's returned result replaces the placeholder code-2 state that
                    // onCreate set before the launch.
                    state = new ResultState(intentResult.code, intentResult.result, intentResult.message, null);
                    showCurrentResult();
                    // The flag must be set before startPolling, because the poll task runs only if
                    // it is still true when the task executes.
                    polling = state.shouldPoll(((PaymentIntent) intentArgs).deposit);
                    startPolling(false);
                    Logger.logInfo($(566, 618, 5927));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the orientation check returns true. It then rebuilds the views and
        // redraws the current state, keeping the container's current visibility.
        if (CompatUtils.isOrientationInverted(activity, ((PaymentIntent) intentArgs).getConfig())) {
            bindLayout(container != null && container.getVisibility() == View.VISIBLE);
            showCurrentResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        polling = false;
        // A pay type and channel info together mean the payment still has to happen in another
        // activity. Without both, the intent already holds the result.
        boolean needsTransition = ((PaymentIntent) intentArgs).payType != null
                && ((PaymentIntent) intentArgs).channelInfo != null;
        if (needsTransition) {
            // Code 2 is a pending placeholder used while the channel activity runs, and the layout
            // is bound invisible until its result arrives.
            state = new ResultState(2, PaymentResult.PAY_CHANNEL_ERROR, null, null);
            bindLayout(false);
            ActivityLauncher.launch(activity, ((PaymentIntent) intentArgs).payType, ((PaymentIntent) intentArgs).channelInfo,
                    null, Integer.valueOf(0));
        } else {
            state = new ResultState(((PaymentIntent) intentArgs).code, ((PaymentIntent) intentArgs).result,
                    ((PaymentIntent) intentArgs).message, ((PaymentIntent) intentArgs).retryCount);
            bindLayout(true);
            showCurrentResult();
            // Same order as in handleResult: set the flag, then schedule the first check.
            polling = state.shouldPoll(((PaymentIntent) intentArgs).deposit);
            startPolling(false);
            Logger.logInfo($(618, 661, 1306));
        }
    }

    @Override
    public void onVisibilityChanged(boolean foreground) {
        super.onVisibilityChanged(foreground);
        Logger.logInfo($(661, 699, 1931) + foreground);
        // Restarts at once only if the delayed first check has not run yet. That delayed task
        // later finds the flag cleared and returns.
        if (foreground && polling) {
            startPolling(true);
        }
    }

    @Override
    protected IntentArgs createBaseParams(Intent intent) {
        return parseParams(intent);
    }

    @Override
    void onBackClicked() {
        finishWithAction(IntentResult.LoginStage.BACK);
    }

    @Override
    void onCloseClicked() {
        finishWithAction(IntentResult.LoginStage.CLOSE);
        // The close button reports CLOSE instead of BACK, then logs a page event.
        MCountTracker.getInstance().logPageFromContext(activity, $(699, 704, 8060));
    }

    @Override
    public void setPageName(String pageName) {
        super.setPageName(pageName);
        MCountTracker.getInstance().logPageSwitch(activity, pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both callbacks hold this presenter, and calling them just sets its fields. The next
        // screen drawn then reads those fields.
        pendingCallback2 = new PendingCallback() {
            @Override
            public void accept(boolean pending) {
                setTryLater(pending);
            }
        };
        tipCallback = new TipCallback() {
            @Override
            public void accept(boolean needsNotice, String userId) {
                setNeedsNotice(needsNotice);
                setCallbackInfo(userId);
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the static hooks and every flag they can set, so values set before a stop never
        // reach a screen drawn after it.
        callbackInfo = "";
        pendingCallback2 = null;
        tipCallback = null;
        tryLater = false;
        needsNotice = false;
    }

    /**
     * Mutable result used by the screens and by the report. The amount is set only for deposit
     * successes, and deferred becomes true only through markDeferred.
     */
    private static class ResultState {
        int resultCode;
        PaymentResult result;
        String message;
        Integer amount;
        boolean deferred;

        ResultState(int resultCode, PaymentResult result, String message, Integer amount) {
            this.resultCode = resultCode;
            this.result = result;
            this.message = message;
            this.amount = amount;
        }

        private void markDeferred() {
            this.deferred = true;
        }

        // A result is still pending while its code is 2, or for a deposit while it succeeded without a known amount.
        private boolean shouldPoll(boolean deposit) {
            return deposit ? 2 == this.resultCode || (this.resultCode == 0 && this.amount == null) : 2 == this.resultCode;
        }
    }

    /**
     * Receives whether a notice report is needed and the extra value sent with it, which is stored
     * as callbackInfo.
     */
    interface TipCallback {
        void accept(boolean needsNotice, String info);
    }

    /**
     * Receives whether the next failure page should show the generic try-later reason.
     */
    interface PendingCallback {
        void accept(boolean pending);
    }

}
