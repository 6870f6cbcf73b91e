/*
 * Shows a payment QR code for the channel in a ChannelPayArgs and waits for the order to settle.
 * onCreate fills in the title, price and scan-app label, then calls requestQrCode. Once the bitmap
 * loads, polling starts with an interval read from the cached session config. Polling reschedules
 * itself through a Handler until the server reports success or failure, or an error path ends the
 * flow. Every outcome goes through the inherited helper, mostly at LoginStage.PAY_CHANNEL. Closing
 * and going back both report an unknown outcome.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.BindAccountTask;
import com.netease.mpay.login.QrCodeFetcher;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.OrderStatusResponse;

public class QrCodePayActivity extends PaymentFlowPage {

    /**
     * Created on the first retry; it holds every poll that is waiting for its delay.
     */
    private Handler pollHandler;

    /**
     * Set once the flow ends through close or back; a poll or answer that comes later is dropped.
     */
    private boolean pollStopped;

    private void stopPolling() {
        pollStopped = true;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }


    public QrCodePayActivity(FragmentActivity activity) {
        super(activity);
    }


    /**
     * Each call builds a fresh BindAccountTask for the same order, product and account. delayInMs
     * is passed unchanged to every retry, so the interval never grows.
     */
    private void pollOrderStatus(final long delayInMs) {
        final BindAccountTask task = new BindAccountTask(activity, ((ChannelPayArgs) intentArgs).getGameId(), ((ChannelPayArgs) intentArgs).getUserId(), ((ChannelPayArgs) intentArgs).orderId, false, new ApiCallback<OrderStatusResponse>() {
            @Override
            public void onError(ApiCallback.ErrorType errorType, final String message) {
                if (pollStopped) {
                    return;
                }
                // During polling, both retry and cancel keep polling. A channel error is reported
                // as unknown, not as a channel error.
                handleResult(errorType, message, false, new FlowCallback() {
                    @Override
                    public void onRetry() {
                        scheduleRetry();
                    }

                    @Override
                    public void onCancel() {
                        scheduleRetry();
                    }

                    @Override
                    public void onChannelError() {
                        helper.notifyUnknown(IntentResult.LoginStage.PAY_CHANNEL);
                    }

                    @Override
                    public void onLogout() {
                        helper.notifyLogout(IntentResult.LoginStage.PAY_CHANNEL, message);
                    }
                });
            }

            // Polls the order status again after the configured delay.
            void scheduleRetry() {
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one.
                if (pollStopped) {
                    return;
                }
                if (pollHandler == null) {
                    pollHandler = new Handler();
                }
                pollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pollOrderStatus(delayInMs);
                    }
                }, delayInMs);
            }

            @Override
            public void onSuccess(final OrderStatusResponse response) {
                if (pollStopped) {
                    return;
                }
                // A response that is neither success nor failure means the order is still pending,
                // so another poll is scheduled. Nothing here limits the number of attempts.
                if (response.isSuccess()) {
                    helper.notifySuccess(IntentResult.LoginStage.PAY_CHANNEL);
                } else if (response.isFailed()) {
                    helper.notifyChannelError(IntentResult.LoginStage.PAY_CHANNEL, response.message);
                } else {
                    scheduleRetry();
                }
            }
        });
        // A channel opened from the checkstand (not paid directly) polls with a forced refresh;
        // the same flag shows the back button in onCreate.
        if (!((ChannelPayArgs) this.intentArgs).directPay) {
            task.withForceRefresh();
        }
        task.start();
    }

    private static short[] $ = new short[]{7939, 7953, 7965, 7948, 7965, 7962, 7940, 7957, 7949, 7941, 7942, 1277, 1264, 1269,
            1260, 1277, 1253, 1261, 1262};

    // Decodes an XOR-masked string from the table above.
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ $[i + i4]);
        }
        return new String(cArr);
    }

    /**
     * backupUrl is null on the first attempt and after an error retry. After onFailed, the retry
     * passes the failure message as backupUrl. qrCodeSize stays the same across all retries.
     */
    private void requestQrCode(final String backupUrl, final int qrCodeSize) {
        QrCodeFetcher fetcher = new QrCodeFetcher(activity, ((ChannelPayArgs) intentArgs).getGameId(), ((ChannelPayArgs) intentArgs).getUserId(), channelInfo.code, ((ChannelPayArgs) intentArgs).orderId, ((ChannelPayArgs) intentArgs).payChannel.channelId, backupUrl, qrCodeSize, new QrCodeFetcher.QrCodeCallback() {
            @Override
            public void onLoaded(Bitmap result) {
                ImageView qrCode = (ImageView) activity.findViewById(R.id.netease_mpay__img_qr_code);
                qrCode.setImageBitmap(result);
                qrCode.setVisibility(View.VISIBLE);
                // The interval comes from the cached session config and is used directly as the
                // delay in milliseconds. A value of 0 polls again with no delay.
                long interval = new PreferenceCache(QrCodePayActivity.this.activity).loadCachedSession()
                        .getValue(PayChannelConfig.Key.QR_POLL_INTERVAL);
                pollOrderStatus(interval);
            }

            @Override
            public void onError(final ApiCallback.ErrorType type, final String error) {
                // Unlike the polling errors, a cancel here ends the flow with notifyCancel instead
                // of trying again.
                handleResult(type, error, new FlowCallback() {
                    @Override
                    public void onRetry() {
                        requestQrCode(null, qrCodeSize);
                    }

                    @Override
                    public void onCancel() {
                        helper.notifyCancel(IntentResult.LoginStage.PAY_CHANNEL);
                    }

                    @Override
                    public void onChannelError() {
                        helper.notifyChannelError(IntentResult.LoginStage.PAY_CHANNEL, error);
                    }

                    @Override
                    public void onLogout() {
                        helper.notifyLogout(IntentResult.LoginStage.PAY_CHANNEL, error);
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                // Retry re-requests the code with this failure's message as backupUrl; cancel ends
                // the flow.
                getDialogHelper().showAlert(activity.getString(R.string.netease_mpay__fetch_qrcode_fail), activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestQrCode(message, qrCodeSize);
                    }
                }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.notifyCancel(IntentResult.LoginStage.PAY_CHANNEL);
                    }
                }, false);
            }
        });
        fetcher.start();
    }

    /**
     * parseIntent delegates here, and the rest of the class casts intentArgs to ChannelPayArgs, so
     * an override must still return that type.
     */
    protected ChannelPayArgs parseChannelIntent(Intent intent) {
        return new ChannelPayArgs(intent);
    }

    @Override
    protected IntentArgs parseIntent(Intent intent) {
        return parseChannelIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__pay_channel_qrcode);
        setCloseVisible(true);
        // The back button is shown only when the channel was chosen in the checkstand.
        setBackVisible(!((ChannelPayArgs) intentArgs).directPay);
        setTitle(((ChannelPayArgs) intentArgs).payChannel.channelName);
        activity.findViewById(R.id.netease_mpay__icon_qr_code).setVisibility(View.GONE);
        TextView priceTv = (TextView) activity.findViewById(R.id.netease_mpay__price);
        // The price label is the currency-unit string followed directly by the channel's price,
        // which its display name carries (as the pay result page shows it), with no separator.
        priceTv.setText(
                activity.getString(R.string.netease_mpay__price_unit_rmb)
                        + ((ChannelPayArgs) intentArgs).payChannel.getDisplayName());
        TextView scanApp = (TextView) activity.findViewById(R.id.netease_mpay__scan_app);
        String channelId = ((ChannelPayArgs) intentArgs).payChannel.channelId;
        // The constant is the receiver of equals, so a null channelId falls through to the empty
        // label instead of throwing. Ids matching neither constant get empty text.
        if ($(0, 11, 8052).equals(channelId)) {
            scanApp.setText(R.string.netease_mpay__wechat);
        } else if ($(11, 19, 1180).equals(((ChannelPayArgs) intentArgs).payChannel.channelId)) {
            scanApp.setText(R.string.netease_mpay__alipay);
        } else {
            scanApp.setText("");
        }
        // The first request has no backup URL. The size is the QR image dimension resource in
        // pixels.
        requestQrCode(null, activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__img_qr_code_size));
    }

    @Override
    void onCloseClicked() {
        // Close reports unknown at LoginStage.EXIT, while back reports it at PAY_CHANNEL.
        stopPolling();
        helper.notifyUnknown(IntentResult.LoginStage.EXIT);
    }

    @Override
    void onBackClicked() {
        stopPolling();
        helper.notifyUnknown(IntentResult.LoginStage.PAY_CHANNEL);
    }

}
