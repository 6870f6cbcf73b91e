/*
 * Base for payment screens. processChannel checks that the chosen channel is enabled and its app
 * is available, then either opens a confirmation result page or starts one of three pay paths:
 * payViaGateway, payViaSecondaryGateway or launchChannelApp. Server errors from the task-based
 * paths go through handleResult, which maps the error type to a retry dialog, logout, rebind or
 * channel error on a FlowCallback. Outcomes reach the caller's ChannelPayCallback as a status code
 * plus a PaymentResult. For payViaGateway, awaitingResult and pendingCallback hold the pending
 * payment so that onVisibilityChanged can start a timeout when the page returns to view.
 * channelInfo is loaded in onCreate and is read by every pay path and by rebind.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentBase;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.intent.TopUpArgs;
import com.netease.mpay.login.BindTask;
import com.netease.mpay.login.ChannelPayTask;
import com.netease.mpay.login.PayTask;
import com.netease.mpay.login.SecureCheckTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PaymentFlowPage<T extends IntentBase> extends com.netease.mpay.BaseActivity<T> {
    private static short[] encodedChars = {5059, 5073, 5085, 5068, 5085, 5082, 5060, 5077, 5069, 3252, 3237, 3246, 3248, 3233,
            3257, 4958, 4931, 4951, 4948, 4947, 4959, 4491, 4488, 4487, 4482, 4490, 4488, 4507, 4493, 8335, 8349, 8337,
            8320, 8337, 8342, 8328, 8345, 8321, 9940, 9925, 9934, 9936, 9921, 9945, 6081, 6100, 6085, 6109, 9780, 9778,
            9776, 9763, 9781, 1233, 1204, 1153, 1168, 1160, 1215, 1168, 1157, 1176, 1159, 1172, 1233, 1154, 1170, 1177,
            1172, 1173, 1156, 1181, 1172, 1233, 1175, 1182, 1155, 1233, 1170, 1177, 1172, 1170, 1178, 1176, 1183, 1174,
            1364, 1329, 1284, 1301, 1293, 1338, 1301, 1280, 1309, 1282, 1297, 1364, 1287, 1303, 1308, 1297, 1296, 1281,
            1304, 1297, 1296, 1364, 1303, 1308, 1297, 1303, 1311, 1309, 1306, 1299, 1364, 1303, 1301, 1306, 1303, 1297,
            1304, 1304, 1297, 1296, 2852, 2881, 2932, 2917, 2941, 2890, 2917, 2928, 2925, 2930, 2913, 2852, 2919, 2917,
            2920, 2920, 2918, 2917, 2919, 2927, 2852, 2925, 2935, 2852, 2922, 2929, 2920, 2920};

    /**
     * Stored record for intentData.accountName, loaded in onCreate. Its subtitle is sent with
     * every pay task and is replaced after a successful rebind. Its title and content feed binding
     * and ChannelPayArgs, and its type decides whether a secure check runs.
     */
    protected Record channelInfo;
    /**
     * Built in onCreate from the activity and the intent data, and available to subclasses.
     */
    protected PayResultDispatcher helper;

    // Strings are kept XOR-encoded in encodedChars
    private static String decodeString(int start, int end, int key) {
        // Copies encodedChars[start, end), XORing each entry with key. The result has end - start
        // chars, and end must stay within the array length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public PaymentFlowPage(FragmentActivity activity) {
        super(activity);
        CompatUtils.applyLoginTheme(activity);
    }

    /**
     * Last value passed to setBackVisible. onBackKey uses it to choose between onBackClicked and
     * onCloseClicked.
     */
    private boolean showBack;
    /**
     * Pending 3000 ms timeout, scheduled when the page becomes visible while a gateway payment is
     * awaited. It is null when no timeout is scheduled.
     */
    private Timer timeoutTimer;
    /**
     * True from a successful gateway order until the waiter reports or the timeout fires. It is
     * volatile so that writes made in the waiter callbacks are seen by the visibility and timeout
     * checks.
     */
    private volatile boolean awaitingResult;
    /**
     * Held weakly so the pending callback does not keep its owner alive. If the callback has been
     * collected, onVisibilityChanged only logs.
     */
    private WeakReference<ChannelPayCallback> pendingCallback;

    /**
     * Status codes this class passes to onResult: 0 with SUCCESS, 1 with PAY_CHANNEL_ERROR, 2 with
     * PAY_CHANNEL_UNKNOWN and 3 with USER_LOGOUT. The message given to onError may be null.
     */
    public interface ChannelPayCallback {
        void onError(String result);

        void onResult(int status, PaymentResult result, String message);

    }

    /**
     * The branches handleResult can choose for a failed server call. onRetry is expected to
     * restart the same pay path.
     */
    public interface FlowCallback {
        void onRetry();

        void onCancel();

        void onChannelError();

        /**
         * A screen that has no logout branch of its own ends the flow as for a channel error.
         */
        default void onLogout() {
            onChannelError();
        }
    }

    private void setVisibleClickable(View view, boolean visible, View.OnClickListener clickListener) {
        // Null views are ignored. The listener is attached only when showing, so a hidden view
        // keeps whatever listener it had before.
        if (null == view) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void payViaGateway(final ChannelPayArgs channelInfo, final String simplifyContent, final ChannelPayCallback paymentCallback) {
        // Submits the order through PayTask using the record's subtitle. On a successful response
        // the payment is marked as awaited and ChannelPayWaiter waits for the outcome. An
        // unsuccessful response falls back to launching the channel app with the order id from the
        // response. Errors go through handleResult, whose retry runs this method again with the
        // same arguments.
        new PayTask(this.activity, intentArgs.getAccount(), intentArgs.getUserId(), this.channelInfo.subtitle, channelInfo.orderId, new ApiCallback<LoginResponse>() {
            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                handleResult(errorType, message, new PaymentFlowPage.FlowCallback() {
                    @Override
                    public void onRetry() {
                        payViaGateway(channelInfo, simplifyContent, paymentCallback);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onChannelError() {
                        if (null != paymentCallback) {
                            paymentCallback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, message);
                        }
                    }

                    @Override
                    public void onLogout() {
                        if (null != paymentCallback) {
                            paymentCallback.onResult(3, PaymentResult.USER_LOGOUT, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(LoginResponse result) {
                if (result.isSuccess()) {
                    // Set before the waiter starts, so a visibility change in between already sees
                    // the pending state.
                    awaitingResult = true;
                    pendingCallback = new WeakReference<>(paymentCallback);
                    new ChannelPayWaiter(activity, new ChannelPayWaiter.Listener() {
                        private final short[] encodedChars = {2103, 2082, 2099, 2091, 6724, 6723, 6731, 6734, 2340, 2353,
                                2336, 2360, 1839, 1833, 1855, 1855, 1849, 1839, 1839};

                        private String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedChars[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onSuccess() {
                            // Cleared before reporting, so a later timeout cannot report a second
                            // result for the same payment; a timeout that already reported keeps
                            // this one from reaching the callback.
                            boolean pending = awaitingResult;
                            awaitingResult = false;
                            if (pending && null != paymentCallback) {
                                paymentCallback.onResult(0, PaymentResult.SUCCESS, null);
                            }
                            MCountTracker.reportEventPair(activity, decodeString(8, 12, 2369), decodeString(12, 19, 1884));
                        }

                        @Override
                        public void onFail() {
                            // Cleared in the same way as in onSuccess. A waiter failure is
                            // reported as unknown (2), not as a channel error.
                            boolean pending = awaitingResult;
                            awaitingResult = false;
                            if (pending && null != paymentCallback) {
                                paymentCallback.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
                            }
                            MCountTracker.reportEventPair(activity, decodeString(0, 4, 2130), decodeString(4, 8, 6690));
                        }
                    }).start(result);
                } else {
                    // withOrderId puts the response's order id on the channel info before the
                    // channel app is launched.
                    launchChannelApp(channelInfo.withOrderId(result.orderId), simplifyContent, paymentCallback);
                }
            }
        }).execute();
    }

    private void payViaSecondaryGateway(final ChannelPayArgs channelInfo, final String simplifyContent, final ChannelPayCallback paymentCallback) {
        // Unlike payViaGateway, the response here already carries the final status: success maps
        // to 0, a channel error to 1 with the server message, and anything else to 2. The task's
        // own onRetry falls back to launching the channel app, while a RETRY error runs this
        // method again.
        new ChannelPayTask(this.activity, intentArgs.getAccount(), intentArgs.getUserId(), this.channelInfo.subtitle, channelInfo.orderId, new ChannelPayTask.Callback() {

            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                PaymentFlowPage.this.handleResult(errorType, message, new FlowCallback() {
                    @Override
                    public void onRetry() {
                        payViaSecondaryGateway(channelInfo, simplifyContent, paymentCallback);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onChannelError() {
                        paymentCallback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, message);
                    }

                    @Override
                    public void onLogout() {
                        paymentCallback.onResult(3, PaymentResult.USER_LOGOUT, message);
                    }
                });
            }

            @Override
            public void onSuccess(OrderStatusResponse result) {
                if (result.isSuccess()) {
                    paymentCallback.onResult(0, PaymentResult.SUCCESS, null);
                } else if (result.isChannelError()) {
                    paymentCallback.onResult(1, PaymentResult.PAY_CHANNEL_ERROR, result.message);
                } else {
                    paymentCallback.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, result.message);
                }
            }

            @Override
            public void onRetry() {
                launchChannelApp(channelInfo, simplifyContent, paymentCallback);
            }
        }).execute();
    }

    private void launchChannelApp(ChannelPayArgs currentChannel, String simplifyContent, ChannelPayCallback paymentCallback) {
        // A null mapping means the channel id has no launch action for the current pay mode, and
        // it is reported as onError(null).
        ActivityLauncher.IntentAction actionType = AccountTypeMapper.toAccountType(currentChannel.payChannel.channelId, intentArgs.directPay);
        if (null != actionType) {
            PaymentIntent paymentIntent = new PaymentIntent(intentArgs).setPayType(actionType, currentChannel).setOrderId(currentChannel.orderId);
            // Direct pay passes only the channel id. Otherwise the channel's display name, id and
            // availability are attached for the submit page.
            if (intentArgs.directPay) {
                paymentIntent.setExtra(currentChannel.payChannel.channelId);
            } else {
                paymentIntent.setDetails(simplifyContent, currentChannel.payChannel.getDisplayName(), currentChannel.payChannel.channelId, currentChannel.payChannel.available);
            }
            // Uses request code 2, the same code as startSubmitIntent.
            ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT_SUBMIT, paymentIntent, null, 2);
            String channelId = currentChannel.payChannel.channelId;
            // Only four specific channel ids are logged as events. equals is called on channelId,
            // so it must be non-null at this point.
            if (channelId.equals(decodeString(21, 29, 4585))
                    || channelId.equals(decodeString(15, 21, 4918))
                    || channelId.equals(decodeString(9, 15, 3264))
                    || channelId.equals(decodeString(0, 9, 5044))) {
                MCountTracker.reportLogEvent(activity, currentChannel.payChannel.channelId);
            }
        } else {
            paymentCallback.onError(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account store is built from the intent's account, and the record is then looked up
        // by intentData.accountName.
        AccountStore accountStore = new AccountStore(activity, intentArgs.getAccount());
        helper = new PayResultDispatcher(activity, intentArgs);
        channelInfo = accountStore.getRecordStore().getAccount(intentArgs.accountName);
    }

    protected void handleResult(ApiCallback.ErrorType errorType, final String message, final FlowCallback callback) {
        // Defaults to supportRetry true, so a RETRY error asks the user before retrying.
        handleResult(errorType, message, true, callback);
    }

    protected void handleResult(ApiCallback.ErrorType errorType, final String message, boolean supportRetry, final FlowCallback callback) {
        // Without a callback there is nowhere to route the error, so it is dropped.
        if (null == callback) {
            return;
        }

        // Example: a RETRY error with supportRetry true shows a retry/cancel dialog. With
        // supportRetry false, onRetry is called at once. A REBIND error retries only after
        // BindTask succeeds.
        if (ApiCallback.ErrorType.RETRY == errorType && supportRetry) {
            getDialogHelper().show(
                    message,
                    activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onRetry();
                        }
                    },
                    activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    },
                    false);
        } else if (ApiCallback.ErrorType.RETRY == errorType) {
            callback.onRetry();
        } else if (ApiCallback.ErrorType.LOGOUT == errorType) {
            callback.onLogout();
        } else if (ApiCallback.ErrorType.REBIND == errorType) {
            // Rebind uses the record's title, content and subtitle. On success the returned url
            // replaces the subtitle, so the retried pay task sends the new value.
            BindTask.start(activity, intentArgs.getAccount(), intentArgs.getUserId(), this.channelInfo.title, this.channelInfo.content, this.channelInfo.subtitle,
                    new BindTask.BindListener() {
                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onSuccess(String url) {
                            PaymentFlowPage.this.channelInfo.subtitle = url;
                            callback.onRetry();
                        }
                    });
        } else {
            // Every other error type, including null and unrecognised ones, is treated as a
            // channel error.
            callback.onChannelError();
        }
    }

    protected void startSubmitIntent(PaymentIntent paymentIntent) {
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT_SUBMIT, paymentIntent, null, 2);
    }

    protected void startResultIntent(TopUpArgs paymentIntent) {
        // Uses request code 1 for the result page, while the submit page uses code 2.
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PAYMENT_RESULT, paymentIntent, null, 1);
    }

    protected void setTitle(String titleText) {
        // A missing title view is ignored. The font comes from the plugin manager.
        TextView textView = activity.findViewById(R.id.netease_mpay__title_text);
        if (null != textView) {
            textView.setText(titleText);
            textView.setTypeface(PluginHolder.getPluginManager().getTypeface());
        }
    }


    protected void processChannel(String order, String simplifyContent, OrderInit.PayChannel selectedChannelInfo, boolean forEntry, ChannelPayCallback paymentCallbackHelper) {
        if (selectedChannelInfo != null && selectedChannelInfo.enabled) {
            // Two channel ids need an installed app. The first is allowed without its app only
            // when the bridge reports cloud game ready; otherwise it fails with the not-installed
            // message below. The second always fails with its own message when its app is missing.
            boolean needCheckMm = decodeString(29, 38, 8440).equals(selectedChannelInfo.channelId) && !PackageUtils.isDefaultAppInstalled(activity);
            boolean needCheckZfb = decodeString(38, 44, 9888).equals(selectedChannelInfo.channelId) && !PackageUtils.isAnyAppInstalled(activity);
            if (!needCheckMm || MPayBridge.getInstance().isCloudGameReady()) {
                if (needCheckZfb) {
                    paymentCallbackHelper.onError(activity.getString(R.string.netease_mpay__weixinpay_qq_not_install));
                    return;
                }
                // A channel whose balance is too low, outside direct pay and not on entry, opens
                // the top-up instead of paying. Records of type 7 must first pass a secure
                // check, and cancelling that check reports a logout (3).
                if (!intentArgs.directPay && selectedChannelInfo.isLowBalance() && !forEntry) {
                    final TopUpArgs paymentIntent = new TopUpArgs(intentArgs.getOrderInfo(), this.channelInfo.content, 1, order, selectedChannelInfo.getDisplayName(), selectedChannelInfo.recommended);
                    if (7 == this.channelInfo.type) {
                        SecureCheckTask task = new SecureCheckTask(activity, intentArgs.getGameId(), intentArgs.getAccount(), intentArgs.getUserId(), new SecureCheckTask.Listener() {
                            @Override
                            public void onSuccess() {
                                startResultIntent(paymentIntent);
                            }

                            @Override
                            public void onCancel() {
                                paymentCallbackHelper.onResult(3, PaymentResult.USER_LOGOUT, null);
                            }
                        }, channelInfo, 3);
                        task.execute();
                    } else {
                        startResultIntent(paymentIntent);
                    }
                } else {
                    // This local ChannelPayArgs shadows the channelInfo field. The channel id picks
                    // the path: one id uses payViaGateway, another uses payViaSecondaryGateway
                    // when its balance covers the order, and all others launch the channel app
                    // directly.
                    ChannelPayArgs channelInfo = new ChannelPayArgs(intentArgs.getOrderInfo(), this.channelInfo.content, order, selectedChannelInfo, intentArgs.directPay);
                    if (selectedChannelInfo.channelId.equals(decodeString(44, 48, 6052))) {
                        payViaGateway(channelInfo, simplifyContent, paymentCallbackHelper);
                    } else if (selectedChannelInfo.channelId.equals(decodeString(48, 53, 9809)) && !selectedChannelInfo.isLowBalance()) {
                        payViaSecondaryGateway(channelInfo, simplifyContent, paymentCallbackHelper);
                    } else {
                        launchChannelApp(channelInfo, simplifyContent, paymentCallbackHelper);
                    }
                }
            } else {
                paymentCallbackHelper.onError(activity.getString(R.string.netease_mpay__weixinpay_weixin_not_install));
            }
        } else {
            // A null or disabled channel ends in onError, with its defaultName, or null when the
            // channel itself is null.
            paymentCallbackHelper.onError(selectedChannelInfo == null ? null : selectedChannelInfo.defaultName);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only matters while a gateway payment is awaited.
        if (awaitingResult) {
            if ((null != pendingCallback) && pendingCallback.get() != null) {
                // Becoming visible schedules a 3000 ms check. If the waiter has not reported by
                // then, the runnable clears awaitingResult and reports unknown (2). Going
                // invisible before the check fires cancels the timer.
                if (visible) {
                    final ChannelPayCallback target = pendingCallback.get();
                    Logger.log(getClass().getSimpleName() + decodeString(53, 86, 1265));
                    final Timer fallbackTimer = new Timer();
                    timeoutTimer = fallbackTimer;
                    timeoutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cleared on the timer thread, so the hide branch will not try to
                            // cancel a timer that has already run.
                            fallbackTimer.cancel();
                            timeoutTimer = null;
                            // Posted to the main looper so the callback and the flag check run on
                            // the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                private final short[] encodedChars = {-22892, -22799, -22844, -22827, -22835, -22790,
                                        -22827, -22848, -22819, -22846, -22831, -22892, -22825, -22820, -22831, -22825,
                                        -22817, -22819, -22822, -22829, -22888, -22892, -22845, -22827, -22819, -22848,
                                        -22819, -22822, -22829, -22892, -22903, -22892};

                                private String decodeString(int start, int end, int key) {
                                    char[] chars = new char[end - start];
                                    for (int index = 0; index < end - start; index++) {
                                        chars[index] = (char) (encodedChars[start + index] ^ key);
                                    }
                                    return new String(chars);
                                }

                                @Override
                                public void run() {
                                    Logger.log(PaymentFlowPage.this.getClass().getSimpleName() + decodeString(0, 32, -22860) + awaitingResult);
                                    // Checked again here because the waiter may have reported
                                    // during the delay.
                                    if (awaitingResult) {
                                        awaitingResult = false;
                                        target.onResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
                                    }
                                }
                            });
                        }
                    }, 3000);
                } else if (null != this.timeoutTimer) {
                    Logger.log(getClass().getSimpleName() + decodeString(86, 126, 1396));
                    this.timeoutTimer.cancel();
                    this.timeoutTimer = null;
                }
            } else {
                // When the callback has been collected, awaitingResult stays set and only a log
                // line is written.
                Logger.log(getClass().getSimpleName() + decodeString(126, 154, 2820));
            }
        }
    }

    /**
     * Subclasses define what the title back and close buttons do; onBackKey also routes here.
     */
    abstract void onBackClicked();

    abstract void onCloseClicked();

    protected void setBackVisible(boolean visible) {
        // Remembered so the hardware back key does the same thing as the visible title button.
        this.showBack = visible;
        setVisibleClickable(activity.findViewById(R.id.netease_mpay__title_back), visible, new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBackClicked();
            }
        }.useClickListener());
    }

    protected void setCloseVisible(boolean visible) {
        setVisibleClickable(activity.findViewById(R.id.netease_mpay__title_close), visible, new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onCloseClicked();
            }
        }.useClickListener());
    }

    @Override
    public final boolean onBackKey() {
        // Always consumed. Back acts as the title back button while it is shown, and as close
        // otherwise.
        if (showBack) {
            onBackClicked();
        } else {
            onCloseClicked();
        }
        return true;
    }

}
