package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RSA;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/**
 * 指纹支付.
 */
public class FingerprintPayFragment extends BasePayFragment implements FingerPrintHelper.SimpleAuthenticationCallback {
    /**
     * XOR-coded characters for argument keys and a toast text; decodeString reads fixed slices, so
     * the order must not change.
     */
    private static short[] encodedStrings = {4567, 4569, 4549, 8881, 8875, 8843, 8893, 8876, 8862, 8881, 8886, 8895,
            8893, 8874, 21466, -26823, 19622, -15973, -15979, -15991, -10462, -10440, -10472, -10450, -10433, -10483,
            -10462, -10459, -10452, -10450, -10439};
    /**
     * Status line that onAuthenticationFail rewrites when a failure arrives well after the prompt
     * started.
     */
    private TextView statusText;
    /**
     * Set when authentication starts. isLongTimeInput measures elapsed time from it, and it stays
     * 0 if the prompt never started.
     */
    private long authStartTime = 0;
    /**
     * Created in onCreateView and stopped both by fallbackToPassword and by onDestroy.
     */
    private FingerPrintHelper fingerPrintHelper;
    private boolean needToken;//为true时生成新的token
    /**
     * Key used to RSA-encode the token. It is read from the arguments in onCreateView and stays
     * null when there are none.
     */
    private String publicKey;

    /**
     * The two values are stored in the arguments so they survive re-creation; onCreateView reads
     * them back.
     */
    public static FingerprintPayFragment newInstance(String publicKey, boolean needToken) {
        FingerprintPayFragment fragment = new FingerprintPayFragment();
        Bundle args = new Bundle();
        args.putString(decodeString(0, 3, 4540), publicKey);
        args.putBoolean(decodeString(3, 14, 8920), needToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.epaysdk_frag_pay_finger, null);
        Bundle args = getArguments();
        if (args != null) {
            publicKey = args.getString(decodeString(17, 20, -15888));
            needToken = args.getBoolean(decodeString(20, 31, -10421));
        }
        // Must be set before setupViews. Value 4 picks that page's title there and hides the
        // subtitle.
        pageType = 4;
        setupViews(layoutView);
        // The use-password link is hidden in the shared layout; it is shown here and routed to
        // onClick.
        View tvUsePwd = layoutView.findViewById(R.id.tvUsePwd);
        tvUsePwd.setVisibility(View.VISIBLE);
        tvUsePwd.setOnClickListener(this);
        statusText = (TextView) (layoutView.findViewById(R.id.tvFinger));
        fingerPrintHelper = new FingerPrintHelper(getActivity().getApplicationContext());
        fingerPrintHelper.setCallback(this);
        // With needToken the helper generates a new token before authenticating; otherwise it is
        // only given purpose 2.
        if (needToken) {
            fingerPrintHelper.generateToken();
        } else {
            fingerPrintHelper.setPurpose(2);
        }
        // True means the prompt started. Its start time is recorded so onAuthenticationFail can
        // tell an instant failure from a later one.
        boolean isFingerSuccess = fingerPrintHelper.authenticate();
        if (isFingerSuccess) {//调出指纹认证
            authStartTime = System.currentTimeMillis();
        } else {
            fallbackToPassword();
            // Returning null leaves this fragment without a view once the password flow has taken
            // over.
            return null;
        }

        return layoutView;
    }

    @Override
    public void onClick(View v) {
        // After falling back, the click still reaches BasePayFragment.onClick, where no branch
        // matches this id.
        if (v.getId() == R.id.tvUsePwd) {
            fallbackToPassword();
        }
        super.onClick(v);
    }

    @Override
    public void onAuthenticationSucceeded(String token) {
        if (!PayData.isCanUseFingerprintPay) {//需要录入短密码开启指纹支付的情况
            PayData.todoFingerRequest = new IParamsCallback() {//这里构造一个闭包，供录完短密码后请求
                private static short[] encodedStrings = {-3663, -3650, -3655, -3664, -3662, -3675, -3673, -3675,
                        -3650, -3655, -3677, -3705, -3658, -3666, -3709, -3656, -3652, -3662, -3655};

                @Override
                public JSONObject getJsonObject() {
                    JSONObject jsonObject = new JsonBuilder()
                            .build();

                    // publicKey and token are read when the deferred request is built, after the
                    // short password is set, not when the callback is created.
                    String signature = RSA.encode(publicKey, token);
                    LogicUtil.jsonPut(jsonObject, decodeString(0, 19, -3625), signature);
                    return jsonObject;
                }

                // Same XOR decoding as the outer decodeString, but over this callback's own table.
                private static String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            };
            // Tells the user fingerprint is being recorded, then opens short password entry. The
            // return skips the direct submit below.
            ToastUtil.show(getActivity(), getResources().getString(R.string.epaysdk_recording_finger));
            fallbackToPassword();//跳至短密码录入
            return;
        }
        // Encoding and JSON building run on a BackgroundDispatcher thread, so submitData is called
        // from that thread and not the main one.
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            private static short[] encodedStrings = {-21886, -21879, -21888, -21875, -21875, -21884, -21873, -21882,
                    -21884, -21835, -21864, -21871, -21884, -20439, -20442, -20447, -20440, -20438, -20419, -20417,
                    -20419, -20442, -20447, -20421, -20449, -20434, -20426, -24028, -24021, -24020, -24027, -24025,
                    -24016, -24014, -24016, -24021, -24020, -24010, -24046, -24029, -24005, -24042, -24019, -24023,
                    -24025, -24020, -17177, -17181, -17153, -17163, -17155, -17210, -17161, -17169, -17185, -17166};

            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    // A fixed decoded key and value pair sent with every fingerprint payment.
                    params.put(decodeString(0, 13, -21791), decodeString(13, 27, -20401));
                    // 防 重放攻击
                    String pwd = RSA.encode(publicKey, token + ControllerRouter.getTopBus().sessionId);
                    // The token is encoded together with the top bus session id, so the encoded
                    // value is tied to the current session.
                    params.put(decodeString(27, 46, -23998), pwd);
                    // Only a Card choice adds its quick-pay id; balance and other choosers send
                    // none.
                    if (PayData.nowPayChooser instanceof Card) {
                        params.put(decodeString(46, 56, -17258), ((Card) (PayData.nowPayChooser)).getBankQuickPayId());
                    }
                    submitData(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same XOR decoding as the outer method, over this task's own table.
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onAuthenticationFail(boolean isKeyInvalid) {
        // An invalid key abandons fingerprint. Other failures only change the status text, and
        // only once more than 100 ms have passed since the prompt started.
        if (isKeyInvalid) {
            fallbackToPassword();
        } else if (isLongTimeInput()) {
            statusText.setText(R.string.epaysdk_try_again);
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running prompt so the sensor is released when the fragment goes away.
        fingerPrintHelper.stopAuthenticate();
        super.onDestroy();
    }

    /**
     * If authentication started at 1000 ms, a failure at 1050 gives 50 and returns false. A
     * failure at 1200 gives 200 and returns true.
     */
    private boolean isLongTimeInput() {
        long nowTime = System.currentTimeMillis();
        return (nowTime - authStartTime) > 100;
    }

    private void fallbackToPassword() {
        // The flag is set before checkFingerprintThenPay runs, so the activity can read it during
        // that check.
        PayData.isUseFingerprintOnce = true;
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).checkFingerprintThenPay();
        } else {
            // Outside PayingActivity there is no password flow to switch to, so only a short toast
            // is shown.
            ToastUtil.show(getActivity(), decodeString(14, 17, 544));
        }
        // Stops the prompt so no further callbacks arrive after leaving fingerprint.
        fingerPrintHelper.stopAuthenticate();
    }

    // 按密钥解码内置字符串
    private static String decodeString(int start, int end, int key) {
        // Each char is the table entry XOR key, for indices start up to end minus 1.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
