/*
 * Verifies the user by one of the bound cards: shows the card, asks for its full number (and, for
 * a credit card, its validity and security code) and sends them to the wallet server. A passed
 * check ends the card flow through its controller; a refusal is shown as a toast.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class CardVerifyFragment extends FullSdkFragment {
    /** The wallet server's endpoint that checks a bound card. */
    static final String URL_VERIFY_CARD = "verify_card.htm";
    static final String ARG_BANK_ID = "bankId";
    static final String ARG_QUICK_PAY_ID = "quickPayId";
    static final String ARG_CREDIT = "isCredit";
    static final String ARG_DESC = "cardDesc";
    static final String ARG_ACCOUNT_NAME = "accountName";
    static final String ARG_BIO_OR_PIN = "needBioOrPin";

    private EditText cardNoInput;
    private EditText creditInput;

    public static CardVerifyFragment newInstance(String bankId, String quickPayId, boolean isCredit, String cardDesc,
                                                 String accountName, boolean needBioOrPin) {
        CardVerifyFragment fragment = new CardVerifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BANK_ID, bankId);
        args.putString(ARG_QUICK_PAY_ID, quickPayId);
        args.putBoolean(ARG_CREDIT, isCredit);
        args.putString(ARG_DESC, cardDesc);
        args.putString(ARG_ACCOUNT_NAME, accountName);
        args.putBoolean(ARG_BIO_OR_PIN, needBioOrPin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_card_verify, null);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.tv_card_bank_info)).setText(args.getString(ARG_DESC));
        cardNoInput = view.findViewById(R.id.et_card_number);
        creditInput = view.findViewById(R.id.et_card_credit_info);
        creditInput.setVisibility(args.getBoolean(ARG_CREDIT) ? View.VISIBLE : View.GONE);
        Button next = view.findViewById(R.id.btn_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        return view;
    }

    /** Sends the card's data; the server's answer ends the card flow. */
    void verify() {
        final FragmentActivity activity = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, ARG_QUICK_PAY_ID, args.getString(ARG_QUICK_PAY_ID));
        LogicUtil.jsonPut(params, "cardNo", DigestUtil.aesEncode(cardNoInput.getText().toString(), ControllerRouter.getTopBus()));
        if (creditInput.getVisibility() == View.VISIBLE) {
            LogicUtil.jsonPut(params, "creditInfo", DigestUtil.aesEncode(creditInput.getText().toString(), ControllerRouter.getTopBus()));
        }
        HttpClient.startRequest(URL_VERIFY_CARD, params, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity fragmentActivity, Object result) {
                AddOrVerifyCardController controller = AddOrVerifyCardController.getRunning();
                if (controller != null) {
                    controller.deal(new BaseEvent(NewBaseResponse.successCode(), null, activity));
                } else if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (activity != null) {
                    ToastUtil.show(activity, response.retdesc);
                }
                return true;
            }
        });
    }
}
