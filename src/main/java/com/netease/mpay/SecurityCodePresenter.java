/*
 * Runs a challenge verification. onCreate shows a CaptchaView and fetches a challenge, and its
 * token starts a ChallengeSession that polls the challenge state. Each new distinct state goes to
 * handleChallengeState, which delivers a FAILED verify result, marks the view verified or expired,
 * or keeps polling on PENDING. Only one session exists at a time, because a refreshed challenge
 * stops the old session before starting the next. When the intent carries an order id, back is
 * disabled and the order id is sent with each challenge request.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.CloseResult;
import com.netease.mpay.intent.QuitResult;
import com.netease.mpay.intent.SignPayIntent;
import com.netease.mpay.intent.VerifyResultIntent;
import com.netease.mpay.login.ChallengeStateTask;
import com.netease.mpay.login.ChallengeTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.view.page.CaptchaView;
import com.netease.mpay.widget.PollingTask;
import com.netease.mpay.widget.image.BitmapLoader;

public class SecurityCodePresenter extends CaptchaBasePresenter<SignPayIntent> {

    /**
     * Polling session for the current challenge token; it is replaced on every successful
     * challenge response.
     */
    private ChallengeSession session;
    /**
     * Set to true only on VERIFIED and reset in onCreate; it keeps back navigation from delivering
     * a CloseResult after success.
     */
    private boolean completed;
    private CaptchaView captchaView;

    public SecurityCodePresenter(FragmentActivity activity) {
        super(activity);
    }

    protected SignPayIntent parseIntent(Intent intent) {
        return new SignPayIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        completed = false;
        captchaView = new CaptchaView(activity, intentData.signMethod, viewListener);
        captchaView.show();
        requestChallenge(true);
    }

    @Override
    protected IntentArgs createIntent(Intent intent) {
        return parseIntent(intent);
    }

    /**
     * Always consumes the back press. With an order id nothing happens, which matches
     * isBackEnabled. Without one, a CloseResult is delivered only while verification has not
     * completed.
     */
    @Override
    public boolean onBackPressed() {
        if (this.intentData.hasOrderId()) {
            return true;
        }

        if (!completed) {
            new CloseResult().deliver(activity);
        }

        return true;
    }

    /**
     * Bridges view events. A refresh requests a new challenge without the retry dialog, and images
     * load through BitmapLoader for intentData.getFirst() as an edge-by-edge square. Back delivers
     * CloseResult while verification has not completed, and close delivers QuitResult.
     */
    private CaptchaView.Listener viewListener = new CaptchaView.Listener() {
        @Override
        public void onRefresh() {
            requestChallenge(false);
        }

        @Override
        public void onLoadImage(ImageView imageView, String imageUrl, int errId,
                      int edge) {
            new BitmapLoader(imageUrl, edge, edge).setErrorResId(errId).load(activity, intentData.getFirst(), imageView);
        }

        @Override
        public void onToast(String msg) {
            toast(msg);
        }

        @Override
        public boolean isBackEnabled() {
            return !intentData.hasOrderId();
        }

        @Override
        public void onBack() {
            if (!completed) {
                new CloseResult().deliver(activity);
            }
        }

        @Override
        public void onClose() {
            new QuitResult().deliver(activity);
        }
    };

    /**
     * retry is true for the first request from onCreate and false for a refresh. It decides
     * whether an error shows a retry and cancel dialog or only a toast. Choosing retry calls this
     * again with the same flag, so the first load can be retried any number of times.
     */
    private void requestChallenge(final boolean retry) {
        ChallengeTask request = new ChallengeTask(activity, intentData.getFirst(), intentData.getSecond(), intentData.signMethod.name, captchaView.getRequestData(),
                new ApiCallback<ChallengeTask.Result>() {
                    private void showError(String msg) {
                        if (retry) {
                            getDialog().showConfirm(msg,
                                activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestChallenge(retry);
                                        }
                                    },
                                activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel reports a CANCELLED verify result when the
                                            // intent has an order id, and a CloseResult otherwise.
                                            if (intentData.hasOrderId()) {
                                                new VerifyResultIntent(VerifyResultIntent.State.CANCELLED).deliver(activity);
                                            } else {
                                                new CloseResult().deliver(activity);
                                            }
                                        }
                                    }, false);
                        } else {
                            toast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ChallengeTask.Result result) {
                        // A response without a challenge counts as a service error even though the
                        // call itself succeeded.
                        if (result == null || result.challenge == null) {
                            showError(activity.getString(R.string.netease_mpay__sign_service_error));
                        } else {
                            if (captchaView != null) {
                                captchaView.setChallenge(result.challenge);

                                // Stopping the previous session first keeps two pollers from
                                // reporting states for different tokens.
                                if (session != null) {
                                    session.stop();
                                }
                                session = new ChallengeSession(result.token);
                                session.start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCallback.ErrorType type, String msg) {
                        showError(msg);
                    }
                });
        // The order id is attached before execute, and only when the intent has one.
        if (intentData.hasOrderId()) {
            request.setOrderId(intentData.orderId);
        }
        request.execute();
    }

    /**
     * Returns true for FAILED and EXPIRED and false for PENDING and VERIFIED; ChallengeSession
     * passes this value back from handleResult.
     */
    private boolean handleChallengeState(ChallengeStateTask.State state) {
        switch (state) {
            case FAILED:
                new VerifyResultIntent(VerifyResultIntent.State.FAILED).deliver(activity);
                return true;
            case PENDING:
                break;
            case VERIFIED:
                completed = true;
                if (captchaView != null) {
                    captchaView.setStatus(CaptchaView.Status.VERIFIED);
                }
                if (session != null) {
                    session.setEndTime(intentData.endTime);
                }
                break;
            case EXPIRED:
                if (captchaView != null) {
                    captchaView.setStatus(CaptchaView.Status.EXPIRED);
                }
                return true;
        }

        return false;
    }

    private class ChallengeSession extends PollingTask<ChallengeStateTask.State> {
        private ChallengeStateTask.State lastState;
        private String token;

        ChallengeSession(String token) {
            // The polling base is given the activity and intentData.startTime. The token is kept
            // for every ChallengeStateTask this session creates.
            super(SecurityCodePresenter.this.activity, SecurityCodePresenter.this.intentData.startTime);

            this.token = token;
            this.lastState = null;
        }

        @Override
        public BaseRequestTask createRequest(ApiCallback<ChallengeStateTask.State> callback) {
            return new ChallengeStateTask(SecurityCodePresenter.this.activity, SecurityCodePresenter.this.intentData.getFirst(),
                    SecurityCodePresenter.this.intentData.getSecond(), token, false, callback);
        }

        @Override
        public void navigateBack() {
            // Reports a TIMEOUT verify result whenever the polling base calls navigateBack.
            new VerifyResultIntent(VerifyResultIntent.State.TIMEOUT).deliver(SecurityCodePresenter.this.activity);
        }

        @Override
        public boolean handleResult(ChallengeStateTask.State result) {
            return applyState(result);
        }

        /**
         * Handles a state only when it is non-null and differs from the last one seen, so repeated
         * polls return false without side effects. For example, PENDING, PENDING, VERIFIED handles
         * PENDING once, ignores the second, then handles VERIFIED. lastState is updated only after
         * the handler runs.
         */
        public boolean applyState(ChallengeStateTask.State state) {
            boolean complete = false;
            if (state != null && state != lastState) {
                complete = handleChallengeState(state);
                lastState = state;
            }
            return complete;
        }
    }
}
