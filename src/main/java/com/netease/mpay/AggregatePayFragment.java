/*
 * Hosts one payment step: it may first offer to download a required app, then requests an order
 * from the server and hands the returned order info to the NEPAggregatePay SDK. Every outcome,
 * whether success, unknown, channel error or logout, is reported through payController, which
 * onCreate builds before any payment can start. The payInProgress flag links the SDK call to the
 * visibility handling: if the page is shown again while the SDK has not answered, a delayed check
 * reports the result as unknown. The TaskGate in dialogCallback carries the download dialog's
 * choice across visibility, resume and pause events.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.task.UnionPayOrderTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ViewUtils;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

import java.util.HashMap;
import java.util.Map;

public class AggregatePayFragment extends PaymentFlowPage {
    /**
     * One shared character table for this class's decode; each call picks its own slice and key,
     * so the start, end and key triples must not be changed apart from the table.
     */
    private static short[] ENCODED = {2818, 2830, 2828, 2895, 2836, 2831, 2824, 2830, 2831, 2833, 2816, 2840, 3841, 3885,
            3894, 3851, 3888, 3897, 3894, 3870, 3885, 3848, 3897, 3873, 3865, 3899, 3884, 3889, 3886, 3889, 3884, 3873,
            3960, 3895, 3894, 3855, 3889, 3894, 3900, 3895, 3887, 3870, 3895, 3899, 3885, 3883, 3867, 3888, 3897, 3894,
            3903, 3901, 3900, 3960, 3941, 3960, 1173, 1209, 1186, 1183, 1188, 1197, 1186, 1162, 1209, 1180, 1197, 1205,
            1165, 1199, 1208, 1189, 1210, 1189, 1208, 1205, 1260, 1215, 1199, 1188, 1193, 1192, 1209, 1184, 1193, 1260,
            1194, 1187, 1214, 1260, 1199, 1188, 1193, 1199, 1191, 1189, 1186, 1195};

    /**
     * Created in onCreate before any path can call startPayRequest; every listener and callback
     * below relies on it being non-null.
     */
    private PayResultDispatcher payController;
    private ViewUtils.TaskGate<String> dialogCallback;
    /**
     * Set true just before the SDK call and cleared by either the SDK result or the delayed
     * visibility check, whichever runs first; volatile because it is read in callbacks whose
     * thread is not fixed here.
     */
    private volatile boolean payInProgress;

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public AggregatePayFragment(FragmentActivity activity) {
        super(activity);
    }

    /**
     * toBaseParams routes through here, so intentArgs is always a ChannelPayArgs, which every cast
     * in this class depends on.
     */
    protected ChannelPayArgs createParams(Intent intent) {
        return new ChannelPayArgs(intent);
    }

    /**
     * Two steps: an order task on the server, then, on success, the SDK payment with the returned
     * orderInfo. Retry re-enters this method, which builds and runs a fresh task each time.
     */
    private void startPayRequest() {
        new UnionPayOrderTask(activity,
                ((ChannelPayArgs) intentArgs).getSession(),
                ((ChannelPayArgs) intentArgs).getChannelParam(),
                channelInfo.subtitle,
                ((ChannelPayArgs) intentArgs).extra,
                new ApiCallback<SimpleResponse>() {
                    private static short[] ENCODED = {96, 108, 119, 106, 113, 120, 119, 127, 108};

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onError(ApiCallback.ErrorType errorType, final String message) {
                        // handleResult picks which FlowCallback method runs. Cancel and channel
                        // error both end the flow as a channel error carrying the server message;
                        // logout is reported separately.
                        AggregatePayFragment.this.handleResult(
                                errorType, message, new FlowCallback() {
                                    @Override
                                    public void onRetry() {
                                        startPayRequest();
                                    }

                                    @Override
                                    public void onCancel() {
                                        payController.notifyChannelError(IntentResult.LoginStage.PAY, message);
                                    }

                                    @Override
                                    public void onChannelError() {
                                        payController.notifyChannelError(IntentResult.LoginStage.PAY, message);
                                    }

                                    @Override
                                    public void onLogout() {
                                        payController.notifyLogout(IntentResult.LoginStage.PAY, message);
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(SimpleResponse simpleResponse) {
                        MCountTracker.reportLogEvent(activity, decode(0, 9, 25));
                        // Must be set before unionPay so that if the page is shown again while the
                        // SDK is still in charge, onVisibilityChanged arms the timeout.
                        payInProgress = true;
                        new NEPAggregatePay(activity).unionPay(simpleResponse.orderInfo, new NEPAggregatePayCallback() {
                            private static short[] ENCODED = {-26642, -26654, -26631, -26652, -26625, -26634, -26631,
                                    -26639, -26654, -29260, -29262, -29276, -29276, -29278, -29260, -29260, -29064,
                                    -29079, -29071, -29109, -29081, -29076, -29075, -25916, -25899, -25907, -25872,
                                    -25903, -25913, -25897, -27926, -27923, -27931, -27936};

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (ENCODED[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
                                // Cleared first so that a pending timeout runnable finds false and
                                // does not report a second outcome; a timeout that already reported
                                // has cleared it, and this result is then only tracked.
                                boolean timedOut = !payInProgress;
                                payInProgress = false;
                                String eventName = decode(0, 9, -26729);
                                // Only a non-null result with code SUCCESS counts as paid; a null
                                // result or any other code is reported as unknown rather than as a
                                // failure.
                                if (nepAggregatePayResult != null && NEPAggregatePayResult.PayCode.SUCCESS == nepAggregatePayResult.code) {
                                    if (!timedOut) {
                                        payController.notifySuccess(IntentResult.LoginStage.PAY);
                                    }
                                    MCountTracker.reportEventPair(activity,
                                            eventName,
                                            decode(9, 16, -29241));
                                } else {
                                    if (!timedOut) {
                                        payController.notifyUnknown(IntentResult.LoginStage.PAY);
                                    }
                                    // Stays null when the SDK gave no result, so the event is then
                                    // reported without the code and description extras.
                                    Map<String, Object> extras = null;
                                    if (nepAggregatePayResult != null) {
                                        extras = new HashMap<String, Object>();
                                        Integer payCode = nepAggregatePayResult.code.getPayCode();
                                        extras.put(decode(16, 23, -29176), payCode);
                                        String payDesc = nepAggregatePayResult.code.getPayDesc();
                                        extras.put(decode(23, 30, -25932), payDesc);
                                    }
                                    MCountTracker.reportWithExtras(activity,
                                            eventName,
                                            decode(30, 34, -28020),
                                            extras);
                                }
                            }
                        });
                    }
                }).execute();
    }

    @Override
    void onBackClicked() {
        // Back leaves the flow as unknown at the PAY stage, while close uses the CLOSE stage.
        payController.notifyUnknown(IntentResult.LoginStage.PAY);
    }

    @Override
    void onCloseClicked() {
        payController.notifyUnknown(IntentResult.LoginStage.CLOSE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Judging by the calls here, checkCondition opens the download URL and returns whether
        // that worked, and onExecute later decides how to go on. With forceExit set and the
        // package still missing, the flow ends as a channel error; otherwise payment starts.
        dialogCallback = new ViewUtils.TaskGate<String>() {
            private static short[] ENCODED = {1023, 1011, 1009, 946, 1001, 1010, 1013, 1011, 1010, 1004, 1021, 997};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onExecute() {
                if (((ChannelPayArgs) intentArgs).config.forceExit &&
                        !PackageUtils.isPackageInstalled(activity, decode(0, 12, 924))) {
                    payController.notifyChannelError(IntentResult.LoginStage.PAY, null);
                } else {
                    startPayRequest();
                }
            }

            @Override
            public boolean checkCondition(String data) {
                return ViewUtils.openUrl(activity, data);
            }
        };
        // A progress layout is shown while the order and SDK steps run; close stays hidden and
        // back follows the intent argument.
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        setCloseVisible(false);
        setBackVisible(!((ChannelPayArgs) intentArgs).directPay);
        setTitle(((ChannelPayArgs) intentArgs).config.pageTitle);
        // This must come before the branch below, since both dialog listeners and startPayRequest
        // use payController.
        payController = new PayResultDispatcher(activity, intentArgs);
        // The download dialog appears only when the package is missing and a download URL is
        // configured. For example, if the package is installed, or it is missing but downloadUrl
        // is empty, payment starts at once.
        if (!PackageUtils.isPackageInstalled(activity, decode(0, 12, 2913)) &&
                !TextUtils.isEmpty(((ChannelPayArgs) intentArgs).config.downloadUrl)) {
            DialogHelper dialogHelper = getDialogHelper();
            String title = ((ChannelPayArgs) intentArgs).config.dialogTitle;
            String message = activity.getString(R.string.netease_mpay__go_download);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The guard only applies if the gate was never created; onCreate sets it
                    // before the dialog is shown.
                    if (dialogCallback != null) {
                        dialogCallback.start(((ChannelPayArgs) intentArgs).config.downloadUrl);
                    }
                }
            };
            // With forceExit the negative button means cancel and ends the flow; otherwise it
            // means continue and pays without the download.
            String negativeText = ((ChannelPayArgs) intentArgs).config.forceExit ?
                    activity.getString(R.string.netease_mpay__cancel) :
                    activity.getString(R.string.netease_mpay__continue_pay);
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (((ChannelPayArgs) intentArgs).config.forceExit) {
                        payController.notifyChannelError(IntentResult.LoginStage.PAY, null);
                    } else {
                        startPayRequest();
                    }
                }
            };
            dialogHelper.showAlert(title, message, positiveListener, negativeText, negativeListener, false);
        } else {
            startPayRequest();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Logs each visibility change together with its new value.
        Logger.log(decode(12, 56, 3928) + visible);
        if (dialogCallback != null) {
            // The gate's triggered state tracks visibility, so the pending download choice is tied
            // to the page being shown.
            dialogCallback.onResult(visible);
        }
        // Being visible with a payment still in progress means the page came back into view
        // without an SDK result; a 3000 ms check is armed.
        if (visible && payInProgress) {
            Logger.log(decode(56, 98, 1228));
            // If the SDK has not reported a result 3 s after the page is shown again, treat it as unknown.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                private static short[] ENCODED = {-18593, -18573, -18584, -18603, -18578, -18585, -18584, -18624,
                        -18573, -18602, -18585, -18561, -18617, -18587, -18574, -18577, -18576, -18577, -18574, -18561,
                        -18650, -18587, -18578, -18589, -18587, -18579, -18577, -18584, -18591, -18646, -18650, -18575,
                        -18585, -18577, -18574, -18577, -18584, -18591, -18650, -18629, -18650};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (ENCODED[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    Logger.log(decode(0, 41, -18682) + payInProgress);
                    // The flag is read again because onResult may have come in meanwhile. For
                    // example, if the result arrives after 1 s, the flag is false at 3 s and
                    // nothing is reported. If several checks were posted, only the first to find
                    // true reports.
                    if (payInProgress) {
                        payInProgress = false;
                        payController.notifyUnknown(IntentResult.LoginStage.PAY);
                    }
                }
            }, 3000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogCallback != null) {
            // On resume the gate gets a chance to dispatch any pending download decision.
            dialogCallback.complete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialogCallback != null) {
            // On pause the gate is only marked ready, so nothing pending is dispatched while the
            // page is not active.
            dialogCallback.ready();
        }
    }

    @Override
    protected IntentArgs toBaseParams(Intent intent) {
        // Delegates to createParams so the base class receives the ChannelPayArgs built from the
        // intent.
        return createParams(intent);
    }
}
