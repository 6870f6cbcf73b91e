/*
 * Collects the user's name and identity number, enabling the next button only when both fields
 * have text. On submit, both values are AES-encoded with the top bus from ControllerRouter, nested
 * under one key in the request body and posted. On success the hosting ForgetPwdActivity continues
 * with startFaceVerify. The optional masked name from newInstance only changes the name field's
 * hint.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.CleanUpEditText;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.LongCommonButton;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class IdentityFragment extends FullSdkFragment {

    private CleanUpEditText nameInput;
    private ContentWithSpaceEditText identityInput;
    private LongCommonButton nextButton;

    private static short[] codes={7461,7459,7460,7476,7455,7472,7484,7476,7452,7472,7458,7482,6150,6144,6151,6167,6204,6163,6175,6167,5512,5535,5522,5527,5530,5565,5521,5520,5514,5531,5520,5514,362,357,361,353,325,362,352,333,352,353,362,368,365,368,381,327,357,374,352,338,357,360,365,352,333,368,353,361,320,368,363,3323,3309,3307,3325,3322,3297,3324,3313,3287,3326,3305,3300,3297,3308,3305,3324,3309,3238,3296,3324,3301,-11472,-11466,-11471,-11487,-11510,-11483,-11479,-11487,-11511,-11483,-11465,-11473,17737,16685,-24613,-27342,-21558,-26771,-25933,-2800,-2792,32455,31395,-23467,-20804,-28604,-21277,-24259,-2791};

    public static IdentityFragment newInstance(String trueNameMask) {
        Bundle bundle = new Bundle();
        // trueNameMask may be null, which openIdentityPage passes when its request fails.
        bundle.putString(decode(0, 12, 7505), trueNameMask);
        IdentityFragment fragment = new IdentityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epaysdk_frag_indentify, null);
        nameInput = (CleanUpEditText) rootView.findViewById(R.id.etName);
        identityInput = (ContentWithSpaceEditText) rootView.findViewById(R.id.etIdentity);
        // A 0 in the other positions means no drawable, so only the end icon is shown.
        nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
        identityInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);

        nextButton = (LongCommonButton) rootView.findViewById(R.id.btnNext);

        // Both watchers rerun updateNextButton after every edit, so the button always matches the
        // current text.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateNextButton();
            }
        });
        identityInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIdentity();
            }
        });
        Bundle arguments = getArguments();
        // Without arguments the name field keeps the hint from the layout.
        if (arguments != null) {
            String trueNameMask = arguments.getString(decode(84, 96, -11452));
            // A null or empty mask uses a fixed hint; otherwise the mask is followed by a fixed
            // suffix.
            String hintRef = TextUtils.isEmpty(trueNameMask) ? decode(96, 103, -12610) : trueNameMask + decode(103, 113, -2768);
            nameInput.setHint(hintRef);
        }

        // Sets the starting state: with both fields empty the button begins disabled.
        updateNextButton();
        return rootView;
    }

    private void updateNextButton() {
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text still
        // counts as filled.
        nextButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(identityInput.getText()));
    }

    private void submitIdentity() {
        // The body starts from JsonBuilder with bizType added; the encoded pair is nested inside
        // it under a single key. Only a success callback is given here, with no failure override.
        JSONObject jsonParams = new JsonBuilder().addBizType().build();
        JSONObject identityJson = new JSONObject();
        String nameEncoded = nameInput.getText().toString();
        // Spaces are stripped before encoding, so a grouped display like 1234 5678 is sent as
        // 12345678.
        String identityEncoded = identityInput.getTextWithoutSpace();
        // Both values are encoded with the same key argument, taken from
        // ControllerRouter.getTopBus at submit time.
        nameEncoded = DigestUtil.aesEncode(nameEncoded, ControllerRouter.getTopBus());
        LogicUtil.jsonPut(identityJson, decode(12, 20, 6258), nameEncoded);
        identityEncoded = DigestUtil.aesEncode(identityEncoded, ControllerRouter.getTopBus());
        LogicUtil.jsonPut(identityJson, decode(20, 32, 5630), identityEncoded);
        LogicUtil.jsonPut(jsonParams, decode(32, 63, 260), identityJson);
        // The activity is captured for the request; the success callback fetches it again and
        // casts it to ForgetPwdActivity.
        FragmentActivity activity = getActivity();
        NetCallback callback = new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object data) {
                ((ForgetPwdActivity) IdentityFragment.this.getActivity()).startFaceVerify();
            }
        };
        HttpClient.startRequest(decode(63, 84, 3208), jsonParams, false, activity, callback);
    }

    /**
     * Same XOR scheme as the other classes, over the half-open range [offset, count) of codes.
     */
    private static String decode(int offset, int count, int key) {
        char[] charr = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charr[i] = (char) (codes[offset + i] ^ key);
        }
        return new String(charr);
    }
}
