/*
 * Lets the user type a risk token, hashes it and submits it through submit from RiskBaseFragment.
 * The close button aborts the flow through the RiskController, the verify button is linked to the
 * input field through EditBindButtonUtil, and setCardList empties the field again.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskTokenFragment extends RiskBaseFragment {

    /**
     * Holds the typed token. It is read on submit and cleared in setCardList, so onCreateView must
     * have set it before either of them runs.
     */
    private EditText tokenInput;

    /**
     * No arguments are stored, so every instance starts with an empty field and no settings.
     */
    public static RiskTokenFragment newInstance() {
        RiskTokenFragment fragment = new RiskTokenFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.epaysdk_frag_risk_long, null);

        tokenInput = rootView.findViewById(R.id.et_token);

        FragmentTitleBar ftb = rootView.findViewById(R.id.ftb);
        // The title bar is used without a null check, so the layout must contain R.id.ftb. Closing
        // dismisses the dialog and reports USER_ABORT to the controller, if one is registered.
        ftb.setCloseListener(new View.OnClickListener() {
            private static short[] encodedStrings = {-27716, -27737, -27715, -27739};

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                RiskController riskController = (RiskController) ControllerRouter.getController(decode(0, 4, -27698));
                if (riskController != null) {
                    riskController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                }

            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        Button riskverifyButton = (Button) rootView.findViewById(R.id.btn_riskverify_token_c);

        riskverifyButton.setOnClickListener(new View.OnClickListener() {
            private static short[] encodedStrings = {-29424, -29439, -29415, -29392, -29439, -29421, -29421, -29417, -29425, -29422,
                    -29436, -29764, -29769, -29762, -29773, -29773, -29766, -29775, -29768, -29766, -29802, -29775,
                    -29767, -29776, -31812, -31834, -31856, -31813, -31839, -31824, -31833, -31852, -31834, -31834,
                    -31812, -31834, -31839, -31867, -31838, -31823};

            @Override
            public void onClick(View view) {
                // Only the MD5 digest of the text is sent, never the raw token. The digest is
                // nested in a business-content object, and the set-key flag is always false. A
                // JSONException is printed and nothing is sent.
                JSONObject param = new JSONObject();
                try {
                    JSONObject bizContentJson = new JSONObject();
                    bizContentJson.putOpt(decode(0, 11, -29344),
                            DigestUtil.getMD5(tokenInput.getText().toString()));
                    param.put(decode(11, 24, -29729), bizContentJson);
                    param.put(decode(24, 40, -31787), false);
                    submit(param);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // Linked after both click listeners are set, tying the verify button to the token field.
        new EditBindButtonUtil(riskverifyButton).addEditText(tokenInput);

        return rootView;
    }

    @Override
    public void setCardList(ArrayList<String> cards) {
        // Empties the token field for a fresh entry; cards is not read.
        tokenInput.setText("");
    }
}
