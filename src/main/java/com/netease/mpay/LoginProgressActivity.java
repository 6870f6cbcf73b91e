/*
 * A progress page that runs a channel login and then a payment step, and turns the outcome into a
 * result through PayResultDispatcher. onCreate shows the layout with back and close hidden, builds
 * the dispatcher and then issues the LoginRequest. A failure is routed through handleResult to
 * retry, cancel, channel-error or logout actions; a success starts EpayPaymentHelper and sets
 * waiting. While waiting, each return to visibility arms a 3-second timer that reports an unknown
 * result on the main thread if no payment callback has arrived, and hiding the page cancels that
 * timer. The volatile waiting flag is the state shared by the network callbacks, the timer thread
 * and the main thread.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.LoginRequest;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.UserInfoResponse;

import java.util.Timer;
import java.util.TimerTask;

public class LoginProgressActivity extends PaymentFlowPage {
    /**
     * Created in onCreate before requestLogin, because every callback and button handler reports
     * through it.
     */
    private PayResultDispatcher presenter;
    /**
     * Non-null only from scheduling until the task fires or the page is hidden.
     */
    private Timer timer;
    /**
     * Written by the payment callbacks and the posted runnable and read in onVisibilityChanged;
     * volatile makes each write visible across those threads.
     */
    private volatile boolean waiting;

    /**
     * Holds two log messages, at slices 0–50 and 50–107, under different keys.
     */
    private static short[] encodedStrings = {7919, 7884, 7875, 7878, 7918,
            7884, 7903, 7881, 7933, 7884, 7892, 7916, 7886, 7897, 7876, 7899,
            7876, 7897, 7892, 7821, 7919, 7884, 7875, 7878, 7918, 7884, 7903,
            7881, 7821, 7902, 7886, 7877, 7880, 7881, 7896, 7873, 7880, 7821,
            7883, 7874, 7903, 7821, 7886, 7877, 7880, 7886, 7878, 7876, 7875,
            7882, 5555, 5520, 5535, 5530, 5554, 5520, 5507, 5525, 5537, 5520,
            5512, 5552, 5522, 5509, 5528, 5511, 5528, 5509, 5512, 5585, 5555,
            5520, 5535, 5530, 5554, 5520, 5507, 5525, 5585, 5506, 5522, 5529,
            5524, 5525, 5508, 5533, 5524, 5525, 5585, 5522, 5529, 5524, 5522,
            5530, 5528, 5535, 5526, 5585, 5522, 5520, 5535, 5522, 5524, 5533,
            5533, 5524, 5525};

    // XOR-decodes the slice [offset, length) of the encoded table with the given key
    private static String decodeString(int offset, int length, int key) {

        char[] buffer = new char[length - offset];

        for (int i = 0; i < length - offset; ++i) {

            buffer[i] = (char) (encodedStrings[offset + i] ^ key);
        }

        return new String(buffer);
    }

    public LoginProgressActivity(FragmentActivity activity) {
        super(activity);
    }

    private void requestLogin() {
        // Combines the channel and product ids and extra from ChannelPayArgs with channelInfo.code
        // from the base page.
        new LoginRequest(activity,
                ((ChannelPayArgs) intentArgs).getGameId(),
                ((ChannelPayArgs) intentArgs).getUserId(),
                channelInfo.code,
                ((ChannelPayArgs) intentArgs).extra,
                new ApiCallback<UserInfoResponse>() {
                    @Override
                    public void onFailure(final ErrorType errorType, final String message) {
                        // handleResult chooses one of four actions; a retry sends a whole new
                        // LoginRequest through requestLogin.
                        handleResult(errorType, message, new FlowCallback() {
                            @Override
                            public void onRetry() {
                                requestLogin();
                            }

                            @Override
                            public void onCancel() {
                                // Cancel and channel error report the same channel-stage error and
                                // carry the failure message.
                                presenter.notifyChannelError(IntentResult.LoginStage.CHANNEL, message);
                            }

                            @Override
                            public void onChannelError() {
                                presenter.notifyChannelError(IntentResult.LoginStage.CHANNEL, message);
                            }

                            @Override
                            public void onLogout() {
                                presenter.notifyLogout(IntentResult.LoginStage.CHANNEL, message);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(UserInfoResponse response) {
                        // Set before payment starts, so a visibility change during payment can arm
                        // the fallback timer.
                        waiting = true;
                        new EpayPaymentHelper((FragmentActivity) activity, new EpayPaymentHelper.PayListener() {
                            @Override
                            public void onSuccess() {
                                // Clearing waiting before notifying means a runnable already
                                // posted by the timer sees false and does not report a second
                                // result.
                                if (!waiting) {
                                    return;
                                }
                                waiting = false;
                                presenter.notifySuccess(IntentResult.LoginStage.CHANNEL);
                            }

                            @Override
                            public void onFail() {
                                // As in onSuccess, waiting is cleared first so only one result
                                // reaches the presenter.
                                if (!waiting) {
                                    return;
                                }
                                waiting = false;
                                presenter.notifyChannelError(IntentResult.LoginStage.CHANNEL, null);
                            }
                        }).payWithEpay(response);
                    }
                }).execute();
    }

    protected ChannelPayArgs createLoginParams(Intent intent) {
        return new ChannelPayArgs(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);

        presenter = new PayResultDispatcher(activity, intentArgs);

        // Both header buttons are hidden while the request runs; onBackClicked and onCloseClicked
        // still map to unknown results if they are called.
        setCloseVisible(false);
        setBackVisible(false);

        setTitle(((ChannelPayArgs) intentArgs).payChannel.channelName);

        requestLogin();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // Visibility changes are ignored unless a payment is waiting.
        if (waiting) {
            if (visibility) {
                Logger.log(decodeString(0, 50, 7853));
                // Each switch to visible makes a new Timer that fires once after 3000 ms.
                final Timer fallbackTimer = new Timer();
                timer = fallbackTimer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The field is cleared on the timer thread so a later hide does not cancel
                        // a timer that has already fired.
                        fallbackTimer.cancel();
                        timer = null;
                        // Posting to the main looper makes the waiting check and the presenter
                        // call run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            // Holds one log message, read back as slice 0–49 with its own key.
                            private final short[] encodedStrings = {-24051, -24018, -24031, -24028,
                                    -24052, -24018, -24003, -24021, -24033, -24018, -24010, -24050,
                                    -24020, -24005, -24026, -24007, -24026, -24005, -24010, -23953,
                                    -24051, -24018, -24031, -24028, -24052, -24018, -24003, -24021,
                                    -23953, -24020, -24025, -24022, -24020, -24028, -24026, -24031,
                                    -24024, -23965, -23953, -24008, -24018, -24026, -24005, -24026,
                                    -24031, -24024, -23953, -23950, -23953};

                            private String decodeString(int offset, int length, int key) {

                                char[] buffer = new char[length - offset];

                                for (int i = 0; i < length - offset; ++i) {

                                    buffer[i] = (char) (encodedStrings[offset + i] ^ key);
                                }

                                return new String(buffer);
                            }

                            @Override
                            public void run() {
                                Logger.log(decodeString(0, 49, -23985) + waiting);
                                // waiting is checked again on the main thread: if a payment
                                // callback cleared it at, say, 2 s, nothing is reported; if it is
                                // still set at 3 s, it is cleared and unknown is reported once.
                                if (waiting) {
                                    waiting = false;
                                    presenter.notifyUnknown(IntentResult.LoginStage.CHANNEL);
                                }
                            }
                        });
                    }
                }, 3000);
            } else {
                // Hiding the page before the timer fires, for example 1 s after it became visible,
                // cancels the fallback so no unknown result is sent.
                if (timer != null) {
                    Logger.log(decodeString(50, 107, 5617));
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }

    @Override
    protected IntentArgs createParams(Intent intent) {
        return createLoginParams(intent);
    }

    @Override
    void onBackClicked() {
        // Back and close both give an unknown result but tag different stages, CHANNEL here and
        // CLOSED for close.
        presenter.notifyUnknown(IntentResult.LoginStage.CHANNEL);
    }

    @Override
    void onCloseClicked() {
        presenter.notifyUnknown(IntentResult.LoginStage.CLOSED);
    }
}
