/*
 * Screen where the user enters name, identity number and phone to confirm their identity. Setup
 * wires the views, reads the launch extras and takes the flow id and button text from the running
 * ConfirmIdController. The shared click listener checks that the three fields are filled, then
 * either submits the identity at once or sends the phone and opens an SMS-code fragment. A direct
 * submit is followed by a second request carrying the order number. Its result, like the back
 * button, becomes an event passed to the controller, which finishes this screen and ends the flow.
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.TipsView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmIDActivity extends SdkActivity {

    private EditText nameEdit;
    private ContentWithSpaceEditText identityEdit;
    private ContentWithSpaceEditText phoneEdit;
    private Button nextButton;
    private TextView agreementView;
    private CheckBox agreeCheckBox;

    /**
     * Link opened when the agreement text is tapped, passed straight through to JumpUtil.
     */
    private String pactUrl;
    /**
     * When non-empty, the phone field is filled with it and locked, and a different tip text is
     * shown.
     */
    private String presetPhone;
    private String flowId;
    private String orderNo;
    private String buttonText;
    /**
     * Not read here except to pass it on to the SMS fragment.
     */
    private boolean isRiskFlow;
    /**
     * Chooses the direct identity submit over the phone-then-SMS path, and only in that case is
     * the controller's button text applied.
     */
    private boolean isNextDirect;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_conf_id);
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            contentView.setContentDescription(decode(144, 171, -15529));
        }

        nameEdit = (EditText) findViewById(R.id.etName);
        identityEdit = (ContentWithSpaceEditText) findViewById(R.id.etIdentity);
        phoneEdit = (ContentWithSpaceEditText) findViewById(R.id.etPhone);
        nextButton = (Button) findViewById(R.id.btnNext);
        agreementView = (TextView) findViewById(R.id.tvAgreement);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_addcard_agree_pact);

        // Both clickable views share one listener, which tells them apart by reference.
        agreementView.setOnClickListener(clickListener);

        identityEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
        nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);

        nextButton.setOnClickListener(clickListener);

        // Without an intent, or when an extra is absent, the strings stay null and both flags stay
        // false.
        if (getIntent() != null) {
            presetPhone = getIntent().getStringExtra(decode(171, 176, -9497));
            pactUrl = getIntent().getStringExtra(decode(176, 186, -9497));
            orderNo = getIntent().getStringExtra(decode(186, 196, -2588));
            isRiskFlow = getIntent().getBooleanExtra(decode(196, 206, -2502), false);
            isNextDirect = getIntent().getBooleanExtra(decode(206, 221, -10749), false);
        }

        if (!TextUtils.isEmpty(presetPhone)) {
            phoneEdit.setText(presetPhone);
            phoneEdit.setEnabled(false);
        }

        TipsView tipsView = (TipsView) findViewById(R.id.ivTips);
        if (TextUtils.isEmpty(presetPhone)) {
            tipsView.setContent(getString(R.string.epaysdk_phone), getString(R.string.epaysdk_acid_phone_tips_nop));
        } else {
            tipsView.setContent(getString(R.string.epaysdk_phone), getString(R.string.epaysdk_acid_phone_tips_hasp));
        }

        // Next is enabled only while the agreement box is checked. The listener is attached before
        // setChecked so that a preset true value enables the button. If the preset equals the
        // box's current state, no change event fires and the button keeps its layout state.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        agreeCheckBox.setChecked(BaseData.autoChooseAgreement);

        // With no registered controller, flowId stays null. JSONObject.put then drops that key
        // from the submit request instead of sending it.
        if (ConfirmIdController.getInstance() != null) {
            flowId = ConfirmIdController.getInstance().getFlowId();
            buttonText = ConfirmIdController.getInstance().getButtonText();
            if (!TextUtils.isEmpty(buttonText) && isNextDirect) {
                nextButton.setText(buttonText);
            }
        }

        String bizType = CoreData.biz.getEpayNetReqVal(false);
        DATrackUtil.trackEventWithBizType(decode(221, 226, -12216), decode(226, 237, -10429), decode(237, 259, -15950), bizType);
    }

    /**
     * Encrypts the typed name and the space-free identity number with an AES key taken from the
     * top bus, Base64-encodes both, and nests them in an account object beside the flow id. The
     * request goes out with this activity as its context.
     */
    protected void submitIdentity() {
        JSONObject jsonParams = new JsonBuilder().addBizType().build();
        JSONObject accountInfo = new JSONObject();
        try {
            String aesKey = DigestUtil.getAesKey(ControllerRouter.getTopBus());
            accountInfo.put(decode(9, 24, 8693), SdkBase64.encode(AES.encode(nameEdit.getText().toString(), aesKey)));
            accountInfo.put(decode(24, 41, 9532), SdkBase64.encode(AES.encode(identityEdit.getTextWithoutSpace(), aesKey)));
            jsonParams.put(decode(41, 53, 1510), accountInfo);
            jsonParams.put(decode(53, 57, 4270), flowId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetCallback submitCallback = new NetCallback<Object>() {
            // This callback has its own t and decode that shadow the activity's, so every index
            // range used inside it refers to this table.
            private final short[] t = {-6421, -6409, -6419, -6406, -6406, -6439, -6402, -6404, -6421, -6416, -6419, -6451, -6406, -6420, -6422, -6413, -6421, -3728, -3732, -3722, -3743, -3743, -3774, -3739, -3737, -3728, -3733, -3722, -3088, -3092, -3082, -3103, -3103, -3134, -3099, -3097, -3088, -3093, -3082, -3129, -3103, -3082, -3088, -3091, -3102, -3091, -3097, -3099, -3088, -3103, -14272, -14265, -14257, -14262, 19934, 19909, 19906, 19935, 19929, 19965, 19916, 19924, 19965, 19930, 19913, 18244, 18271, 18264, 18245, 18243, 18279, 18240, 18259, 18290, 18265, 18260, 18264, 18259, 18258, 18289, 18262, 18260, 18243, 18264, 18245, 19822, 19832, 19817, 19778, 19822, 19829, 19826, 19823, 19817, 19778, 19821, 19836, 19812, 19778, 19821, 19818, 19833, 19763, 19829, 19817, 19824, 24920, 24900, 24926, 24905, 24905, 24938, 24909, 24911, 24920, 24899, 24926, 24958, 24905, 24927, 24921, 24896, 24920, 23411, 23407, 23413, 23394, 23394, 23361, 23398, 23396, 23411, 23400, 23413, 24347, 24327, 24349, 24330, 24330, 24361, 24334, 24332, 24347, 24320, 24349, 24364, 24330, 24349, 24347, 24326, 24329, 24326, 24332, 24334, 24347, 24330, 17263, 17257, 17279, 17279, 17273, 17263, 17263};

            @Override
            public void success(FragmentActivity activity, Object ret) {
                JSONObject jsonParams = new JsonBuilder().build();
                LogicUtil.jsonPut(jsonParams, decode(54, 65, 19885), orderNo);
                JSONObject factor = LogicUtil.getFactor(ControllerRouter.getTopBus());
                LogicUtil.jsonPut(jsonParams, decode(65, 85, 18231), factor);
                // Both outcomes end the flow. Success and unhandled failure each dispatch an event
                // with an empty description and the current activity, and failure first runs the
                // default handling.
                NetCallback factorCallback = new NetCallback<Object>() {
                    // Own table for this inner callback's decode, shadowing both outer tables.
                    private final short[] t = {-19023, -19023, -19023, -19023, -19023, -19023, 16576, 16576, 16576, 16576, 16576, 16576};

                    @Override
                    public void success(FragmentActivity activity, Object ret) {
                        dispatchEvent(new BaseEvent(decode(6, 12, 16624), "", activity));
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                        super.onUnhandledFail(activity, response);
                        dispatchEvent(new BaseEvent(decode(0, 6, -19071), "", activity));
                    }

                    private String decode(int x, int y, int key) {
                        char[] arr = new char[y - x];
                        for (int i = 0; i < y - x; i++) {
                            arr[i] = (char) (t[x + i] ^ key);
                        }
                        return new String(arr);
                    }
                };
                HttpClient.startRequest(decode(85, 106, 19741), jsonParams, false, ConfirmIDActivity.this, factorCallback);
                // This is recorded as soon as the follow-up request starts, not when it completes.
                DATrackUtil.trackOperationEvent(decode(106, 123, 24876), decode(123, 134, 23303), decode(134, 156, 24431), decode(156, 163, 17180), null);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                String failReason = null;
                if (response != null) {
                    failReason = response.retdesc;
                }
                DATrackUtil.trackOperationEvent(decode(0, 17, -6497), decode(17, 28, -3836), decode(28, 50, -3196), decode(50, 54, -14298), failReason);
                return super.parseFailureBySelf(response);
            }

            private String decode(int x, int y, int key) {
                char[] arr = new char[y - x];
                for (int i = 0; i < y - x; i++) {
                    arr[i] = (char) (t[x + i] ^ key);
                }
                return new String(arr);
            }
        };
        HttpClient.startRequest(decode(57, 79, 3740), jsonParams, false, ConfirmIDActivity.this, submitCallback);
    }

    /**
     * Field initialiser, so the views it compares against are read at click time, after setup has
     * assigned them. Its own t and decode shadow the activity's.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        private final short[] t = {-6216, -262, -570, -10703, -28, -13752, -13402, 4935, 5832, -15020, -13146, -1517, -11387, -15124, -14030, 3867, 2943, -10871, 2631, -13807, 3885, -10469, 12990, 14042, -6100, -9470, -8589, -5442, -26865, -26876, -26855, -26859, -26845, -26860, -26859, -26859, -26866, -26865, -26846, -26867, -26872, -26878, -26870, -26876, -26875, -31762, -31758, -31768, -31745, -31745, -31780, -31749, -31751, -31762, -31755, -31768, -31145, -31157, -31151, -31162, -31162, -31131, -31166, -31168, -31145, -31156, -31151, -31136, -31162, -31151, -31145, -31158, -31163, -31158, -31168, -31166, -31145, -31162, -17206, -17198, -17195, -17196, -17185, -17164, -17195, -30729, -30751, -30742, -30752, -30757, -30732, -30740, -30741, -30742, -30751, -30757, -30747, -30735, -30736, -30740, -30757, -30745, -30741, -30752, -30751, -30806, -30740, -30736, -30743};

        @Override
        public void onClick(View v) {
            if (v == agreementView) {
                JumpUtil.gotoServePact(ConfirmIDActivity.this, decode(0, 8, -26391), pactUrl);
            } else if (v == nextButton) {
                // Checks run in order (name, identity, phone), and the first empty one shows its
                // toast and stops. Only emptiness is checked. The phone is required even on the
                // direct path, which does not send it.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.show(ConfirmIDActivity.this, decode(8, 15, -25281));
                    return;
                }
                if (TextUtils.isEmpty(identityEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, decode(15, 22, -31508));
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, decode(22, 28, -18103));
                    return;
                }
                String bizType = CoreData.biz.getEpayNetReqVal(false);
                DATrackUtil.trackEventWithBizType(decode(28, 45, -26783), decode(45, 56, -31846), decode(56, 78, -31197), bizType);
                if (isNextDirect) {
                    submitIdentity();
                } else {
                    // Sends the space-free phone. The success handler reads the field again when
                    // the response arrives, and passes it to the SMS fragment with the risk flag
                    // and the button text. Failures get NetCallback's default handling because no
                    // failure method is overridden.
                    JSONObject jsonParams = new JsonBuilder().build();
                    String phone = phoneEdit.getTextWithoutSpace();
                    LogicUtil.jsonPut(jsonParams, decode(78, 85, -17222), phone);
                    NetCallback phoneCallback = new NetCallback<Object>() {
                        @Override
                        public void success(FragmentActivity activity, Object ret) {
                            ConfirmIdSmsFragment confirmIdSmsFragment = ConfirmIdSmsFragment.newInstance(phoneEdit.getTextWithoutSpace(), isRiskFlow, buttonText);
                            LogicUtil.showFragmentInActivity(confirmIdSmsFragment, ConfirmIDActivity.this);
                        }
                    };
                    HttpClient.startRequest(decode(85, 109, -30844), jsonParams, false, ConfirmIDActivity.this, phoneCallback);
                }
            }
        }

        private String decode(int x, int y, int key) {
            char[] arr = new char[y - x];
            for (int i = 0; i < y - x; i++) {
                arr[i] = (char) (t[x + i] ^ key);
            }
            return new String(arr);
        }
    };

    /**
     * Looks the controller up by key at call time. If none is registered, the event is dropped and
     * this screen stays open.
     */
    private void dispatchEvent(BaseEvent event) {
        ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController(decode(0, 9, 9795));
        if (controller != null) {
            controller.deal(event);
        }
    }

    @Override
    public void back(View view) {
        String bizType = CoreData.biz.getEpayNetReqVal(false);
        DATrackUtil.trackEventWithBizType(decode(79, 96, 8854), decode(96, 107, 7219), decode(107, 129, 75), bizType);
        super.back(view);
        dispatchEvent(new BaseEvent(decode(129, 135, 702), decode(135, 144, 992), ConfirmIDActivity.this));
    }

    private static short[] t = {9760, 9772, 9773, 9765, 9770, 9777, 9774, 9738, 9735, 8583, 8592, 8596, 8601, 8635, 8596, 8600, 8592, 8624, 8603, 8598, 8583, 8588, 8581, 8577, 9557, 9560, 9561, 9554, 9544, 9557, 9544, 9541, 9586, 9555, 9593, 9554, 9567, 9550, 9541, 9548, 9544, 1415, 1413, 1426, 1423, 1424, 1415, 1426, 1411, 1455, 1416, 1408, 1417, 4315, 4315, 4295, 4298, 3822, 3833, 3837, 3824, 3779, 3826, 3837, 3825, 3833, 3779, 3837, 3839, 3816, 3829, 3818, 3837, 3816, 3833, 3762, 3828, 3816, 3825, 8948, 8951, 8949, 8957, 8916, 8931, 8930, 8930, 8953, 8952, 8917, 8954, 8959, 8949, 8957, 8947, 8946, 7239, 7259, 7233, 7254, 7254, 7285, 7250, 7248, 7239, 7260, 7233, 63, 35, 57, 46, 46, 13, 42, 40, 63, 36, 57, 8, 46, 57, 63, 34, 45, 34, 40, 42, 63, 46, 760, 765, 654, 654, 654, 654, 30408, 25047, 25003, 20808, -27680, 21018, -30715, 19962, 20801, -15566, -15577, -15562, -15570, -15580, -15565, -15556, -15608, -15563, -15568, -15573, -15600, -15579, -15562, -15565, -15554, -15566, -15559, -15581, -15597, -15579, -15562, -15584, -15562, -15563, -15557, -15566, -9577, -9585, -9592, -9591, -9598, -9580, -9598, -9579, -9583, -9598, -9579, -9544, -9582, -9579, -9589, -2688, -2669, -2665, -2668, -2656, -2687, -2681, -2677, -2688, -2687, -2478, -2469, -2466, -2454, -2488, -2475, -2482, -2465, -2471, -2482, -10645, -10654, -10640, -10667, -10654, -10641, -10646, -10649, -10671, -10646, -10640, -10648, -10672, -10642, -10640, -12243, -12250, -12228, -12243, -12230, -10441, -10453, -10447, -10458, -10458, -10491, -10462, -10464, -10441, -10452, -10447, -15930, -15910, -15936, -15913, -15913, -15884, -15917, -15919, -15930, -15907, -15936, -15887, -15913, -15936, -15930, -15909, -15916, -15909, -15919, -15917, -15930, -15913};

    /**
     * Reads only the activity's own t. Calls made inside the anonymous callbacks and the listener
     * resolve to their own decode and table instead.
     */
    private static String decode(int x, int y, int key) {
        char[] arr = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            arr[i] = (char) (t[x + i] ^ key);
        }
        return new String(arr);
    }
}
