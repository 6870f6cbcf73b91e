/*
 * Shows a token-verification dialog with three reference cells, an input box and a password
 * checkbox, and sends the entered token through the base class's submit. The cell texts arrive as
 * an argument list at creation. The base response callback can later replace them through
 * setCardList, which also clears the input. Closing from the title bar dismisses the dialog and
 * reports a user abort to the RiskController. Submitting leaves dismissal to the base callback's
 * success path.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证令牌弹出框
 */
public class TokenVerifyFragment extends RiskBaseFragment implements View.OnClickListener {
    /**
     * Holds several keys back to back; each caller picks a slice by start and end index with its
     * own XOR key, e.g. 20 to 35 gives a 15-character name.
     */
    private static final short[] ENCODED_STRINGS = {4168, 4191, 4176, 4196, 4169, 4178, 4168, 4176, 4196, 4184, 4186,
            4169, 4191, 4196, 4175, 4180, 4176, 4190, 4181, 4168, -29583, -29600, -29582, -29582, -29615, -29581,
            -29586, -29579, -29596, -29598, -29579, -29630, -29600, -29581, -29595, -31209, -31204, -31211, -31208,
            -31208, -31215, -31206, -31213, -31215, -31171, -31206, -31214, -31205, -25957, -25983, -25929, -25956,
            -25978, -25961, -25984, -25933, -25983, -25983, -25957, -25983, -25978, -25950, -25979, -25962, -15645,
            -15628, -15621, -15665, -15646, -15623, -15645, -15621, -15665, -15629, -15631, -15646, -15628, -15665,
            -15644, -15617, -15621, -15627, -15618, -15645};
    private static final short[] CLOSE_LISTENER_STRINGS = {-29097, -29108, -29098, -29106};
    private TextView[] tokenViews;
    private CheckBox pwdCheckBox;
    private EditText tokenInput;
    private Button submitButton;//提交按钮


    /**
     * The list is stored in the arguments Bundle so it survives re-creation; onCreateView reads it
     * back and passes it to setCardList.
     */
    public static TokenVerifyFragment newInstance(ArrayList<String> stringArrayList) {
        TokenVerifyFragment fragment = new TokenVerifyFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(decodeString(0, 20, 4155), stringArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_token, null);
        tokenViews = new TextView[3];
        tokenViews[0] = (TextView) view.findViewById(R.id.tv_token1);
        tokenViews[1] = (TextView) view.findViewById(R.id.tv_token2);
        tokenViews[2] = (TextView) view.findViewById(R.id.tv_token3);
        pwdCheckBox = (CheckBox) view.findViewById(R.id.cb_set_psw_token);
        // For business type 905 the box is forced on and hidden, so the submitted flag is always
        // true for that type.
        if (CoreData.biz.type() == BizType.CLOSE_GENERAL) {
            pwdCheckBox.setChecked(true);
            pwdCheckBox.setVisibility(View.GONE);
        }
        tokenInput = (EditText) view.findViewById(R.id.et_token);
        submitButton = (Button) view.findViewById(R.id.btn_riskverify_token_c);
        submitButton.setOnClickListener(this);
        EditBindButtonUtil util = new EditBindButtonUtil(submitButton);
        util.addEditText(tokenInput);
        // Must run after tokenViews and tokenInput are assigned, since setCardList writes into
        // both.
        setCardList(getArguments().getStringArrayList(decodeString(64, 84, -15728)));
        FragmentTitleBar fragmentTitleBar = (FragmentTitleBar) view.findViewById(R.id.ftb);
        fragmentTitleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismisses first, then reports the abort to the controller if one is still
                // registered; without a controller the dialog simply closes.
                dismissAllowingStateLoss();
                RiskController controller = (RiskController) ControllerRouter.getController(decode(CLOSE_LISTENER_STRINGS, 0, 4, -29147));
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            String token = tokenInput.getText().toString();
            try {
                JSONObject extra = new JSONObject();
                JSONObject riskInput = new JSONObject();
                // The token, even an empty one, goes into a nested object, and the checkbox state
                // sits beside it at the top level; submit merges these keys into the request.
                riskInput.putOpt(decodeString(20, 35, -29695), token);
                extra.put(decodeString(35, 48, -31116), riskInput);
                extra.put(decodeString(48, 64, -25870), pwdCheckBox.isChecked());
                submit(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCardList(ArrayList<String> cardList) {
        // Cells are filled only when the list has exactly three entries; a null or differently
        // sized list leaves them unchanged, but the input is cleared either way.
        for (int i = 0; cardList != null && cardList.size() == 3 && i < cardList.size(); i++) {
            tokenViews[i].setText(cardList.get(i));
        }
        tokenInput.setText("");
    }

    private static String decodeString(int start, int end, int key) {
        return decode(ENCODED_STRINGS, start, end, key);
    }

    // 解码混淆的字符串常量
    private static String decode(short[] source, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (source[start + i] ^ key);
        }
        return new String(chars);
    }
}
