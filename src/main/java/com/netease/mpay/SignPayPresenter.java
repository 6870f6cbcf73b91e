/*
 * Drives a sign-and-pay flow for one order. onCreate checks the stored device ticket and account
 * record, rejects a missing or disabled pay channel, and checks that a required app is installed
 * for two channels. It then picks one of three routes by channel id. One route requests a signed
 * order and either pays through EpayPaymentHelper or launches CHANNEL_PAY. Another runs
 * SignOrderQueryTask, which can redirect to SIGN_CONFIRM, and the rest map the channel to an
 * account type and launch it. Every outcome ends in showResult or a direct show or close of the
 * result view keyed by intentData.orderId, every launch uses request code 4, and channel ids and a
 * log prefix are read through decode from a shared XOR table.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.intent.PayChannelIntent;
import com.netease.mpay.login.SignOrderQueryTask;
import com.netease.mpay.login.SignPayOrderTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.server.response.SignOrderResponse;
import com.netease.mpay.view.page.SignResultView;

public class SignPayPresenter extends SignBasePresenter<PayChannelIntent> {
    public SignPayPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected PayChannelIntent parseIntent(Intent intent) {
        return new PayChannelIntent(intent);
    }

    /**
     * Asks createResultView for a view with no sign method and the current orderId; every result
     * path in this class goes through this helper.
     */
    private ResultView getResultView() {
        return createResultView(null, intentData.orderId);
    }

    /**
     * A returned IntentResult is turned into a view state by its status code through showResult.
     * Any other result, including null, fails the instanceof test and just closes the result view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult intentResult) {
        super.onActivityResult(requestCode, resultCode, data, intentResult);
        if (intentResult instanceof IntentResult) {
            showResult(((IntentResult) intentResult).code);
        } else {
            getResultView().close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account store is opened for intentData.getFirst(). The device ticket and the record
        // found by intentData.getSecond() must both be present, and the record's subtitle and
        // content must be non-empty, because subtitle is later passed as the token or session and
        // content goes into ChannelPayArgs.
        AccountStore accountStore = new AccountStore(activity, intentData.getFirst());
        DeviceProfile deviceInfo = accountStore.loadAccount();
        String deviceUnity = null;
        if (deviceInfo != null) {
            deviceUnity = deviceInfo.ticket;
        }
        Record r = accountStore.getRecordStore().getAccount(intentData.getSecond());
        // Missing session data is reported as an expired login rather than as a server error, so
        // the message asks the user to log in again.
        if (TextUtils.isEmpty(deviceUnity) || r == null || TextUtils.isEmpty(r.subtitle) || TextUtils.isEmpty(r.content)) {
            getResultView().show(new SignResult(SignResultView.State.PAY_FAILED)
                    .setMessage(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again)));
        } else if (intentData.payChannel == null || !intentData.payChannel.enabled) {
            getResultView().show(new SignResult(SignResultView.State.PAY_FAILED)
                    .setMessage(activity.getString(R.string.netease_mpay__network_err_server)));
        } else {
            String noInstToastString = null;
            // Each of two channel ids is paired with its own PackageUtils check. When that app is
            // missing, the payment fails up front with the matching message instead of starting a
            // flow that cannot finish. Writing decode(...).equals(channelId) keeps this comparison
            // from throwing when channelId is null.
            if (decode(0, 9, 8679).equals(intentData.payChannel.channelId) && !PackageUtils.isDefaultAppInstalled(activity)) {
                noInstToastString = activity.getString(R.string.netease_mpay__sign_pay_weixin_not_install);
            }else if(decode(9, 15, 4933).equals(intentData.payChannel.channelId) && !PackageUtils.isAnyAppInstalled(activity)) {
                noInstToastString = activity.getString(R.string.netease_mpay__sign_pay_qq_not_install);
            }
            if (!TextUtils.isEmpty(noInstToastString)) {
                getResultView().show(new SignResult(SignResultView.State.PAY_FAILED).setMessage(noInstToastString));
                return;
            }

            // The record content, the orderId and the final false argument are fixed for every
            // route below; only pay data is added later, through withPayData in
            // startSignedRequest.
            ChannelPayArgs cinfo = new ChannelPayArgs(intentData.getArgs(), r.content, intentData.orderId, intentData.payChannel, false);
            // The id from table slice 15..19 always goes to a signed order request. The id from
            // slice 19..24 goes to the order query only when the channel is not native. Any other
            // channel, including a native one with that second id, falls through to
            // AccountTypeMapper.
            if (intentData.payChannel.channelId.equals(decode(15, 19, 1822))) {
                startSignedRequest(r.subtitle, cinfo);
            } else if (intentData.payChannel.channelId.equals(decode(19, 24, 7288)) && !intentData.payChannel.isNative()) {
                startNetworkLogin(r.subtitle, cinfo);
            } else {
                ActivityLauncher.IntentAction action = AccountTypeMapper.toAccountType(intentData.payChannel.channelId, false);
                if (action != null) {
                    ActivityLauncher.launch(activity, action, cinfo, null, Integer.valueOf(4));
                } else {
                    // An unmapped channel id is only logged with a decoded prefix; nothing is
                    // shown here and the page stays as it is.
                    Logger.log(decode(24, 41, 1162) + intentData.payChannel.channelId);
                }
            }
        }
    }

    /**
     * Queries the signed order's state. A redirect opens SIGN_CONFIRM with the same channel info,
     * and a failed call is shown as pending, not failed. A response maps to 0 when successful, 1
     * when pending, and 2 otherwise; for example, isSuccess false with isPending true gives 1,
     * which showResult turns into PAY_PENDING.
     */
    private void startNetworkLogin(String tokenOrSession, ChannelPayArgs cinfo) {
        new SignOrderQueryTask(activity, intentData.getFirst(), intentData.getSecond(), tokenOrSession, cinfo.payInfo,
                new SignOrderQueryTask.Callback() {
                    @Override
                    public void onRedirect() {
                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.SIGN_CONFIRM, cinfo, null, Integer.valueOf(4));
                    }
                    @Override
                    public void onFailure(ApiCallback.ErrorType type, String msg) {
                        showResult(1);
                    }
                    @Override
                    public void onSuccess(OrderStatusResponse result) {
                        showResult(result.isSuccess() ? 0 : result.isPending() ? 1 : 2);
                    }
                }).execute();
    }

    /**
     * Requests a signed order, and a failed request shows pending (code 1). On success, an Epay
     * body is paid through EpayPaymentHelper, whose failure and success map to 2 and 0. Any other
     * body launches CHANNEL_PAY with cinfo plus the server's payData, under request code 4.
     */
    protected void startSignedRequest(String tokenOrSession, ChannelPayArgs cinfo) {
        new SignPayOrderTask(activity, intentData.getFirst(), intentData.getSecond(), tokenOrSession, cinfo.payInfo,
            new ApiCallback<SignOrderResponse>() {
                @Override
                public void onFailure(ApiCallback.ErrorType type, String msg) {
                    showResult(1);
                }

                @Override
                public void onSuccess(SignOrderResponse body) {
                    if (body.isEpay()) {
                        new EpayPaymentHelper((FragmentActivity) activity, new EpayPaymentHelper.PayListener() {
                            @Override
                            public void onFail() {
                                showResult(2);
                            }
                            @Override
                            public void onSuccess() {
                                showResult(0);
                            }
                        }).payWithEpay(body);
                    } else {
                        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.CHANNEL_PAY, cinfo.withPayData(body.payData), null, Integer.valueOf(4));
                    }
                }
        }).execute();
    }

    // 1 shows the pending state, 2, 4 and 5 the failed state, anything else closes the view
    private void showResult(int result) {
        // Code 0 falls into default and closes the view; that is how both order tasks and the Epay
        // helper report success.
        ResultView view = getResultView();
        switch(result) {
        case 1:
            view.show(new SignResult(SignResultView.State.PAY_PENDING));
            break;
        case 2:
        case 4:
        case 5:
            view.show(new SignResult(SignResultView.State.PAY_FAILED));
            break;
        default:
            view.close();
        }
    }

    @Override
    protected IntentArgs createIntent(Intent intent) {
        return parseIntent(intent);
    }

    /**
     * XOR table for decode. Its 41 entries are split into the contiguous slices 0..9, 9..15,
     * 15..19, 19..24 and 24..41, each read with its own key.
     */
    private static short[] encodedChars = new short[] {
        8592,8578,8590,8607,8590,8585,8599,8582,8606,4913,4896,
        4907,4917,4900,4924,1915,1902,1919,1895,7197,7195,7193,
        7178,7196,1247,1252,1249,1252,1253,1277,1252,1194,1257,
        1250,1259,1252,1252,1263,1254,1200,1194,};
    /**
     * Builds a string of end - start chars, each being encodedChars[start + i] XOR xor cast to
     * char. For example, decode(15, 19, 1822) reads entries 15 to 18 and returns four chars. A
     * range past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int xor){
        int length = end - start;
        char[] charArray = new char[length];
        for(int i = 0; i < length; i++){
            charArray[i] = (char)(encodedChars[start + i] ^ xor);}
        return new String(charArray);
    }
}
