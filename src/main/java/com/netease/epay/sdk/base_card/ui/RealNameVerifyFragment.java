/*
 * Collects the user's real name and ID number, encrypts both, and sends them in a request before
 * the card flow continues. On a click, both fields are checked for emptiness, AES-encrypted with a
 * key from DigestUtil for the top ControllerRouter bus, and Base64-encoded into a JsonBuilder
 * body. On success, the next fragment comes from the static FragParamsProvider set by getInstance,
 * or else from CardBankDetailFragment.getInstance with the stored bank JSON. Because the provider
 * is static, the most recent getInstance call decides what every instance opens next.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class RealNameVerifyFragment extends FullSdkFragment {
    /**
     * Only the identity field is bound to the button, so an empty name is caught in the click
     * handler instead.
     */
    EditBindButtonUtil editBindButtonUtil;

    private String banksInfoJson;

    /**
     * Static and overwritten by each getInstance, so it outlives the fragment and is shared by all
     * instances.
     */
    private static FragParamsProvider sFragParamsProvider;

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-15363, -15368, -15368, -15361, -15363, -15378, -15368, -15421, -15377, -15383, -15380,
            -15380, -15373, -15378, -15384, -15421, -15362, -15363, -15374, -15369, -15377, 5941, 5936, 5936, 5943,
            5941, 5926, 5936, 5899, 5927, 5921, 5924, 5924, 5947, 5926, 5920, 5899, 5942, 5941, 5946, 5951, 5927};

    public static RealNameVerifyFragment getInstance(String banksInfoJson, FragParamsProvider fragParamsProvider) {
        sFragParamsProvider = fragParamsProvider;
        RealNameVerifyFragment fragment = new RealNameVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(decode(0, 21, -15460), banksInfoJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.epaysdk_frag_realname_verify, null);
        initView(view);
        return view;
    }



    private EditText etName;
    private ContentWithSpaceEditText etIdentity;

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read only here; it stays null without arguments and is used only when no provider is
            // set.
            banksInfoJson = bundle.getString(decode(21, 42, 5972));
        }

        etName = (EditText) view.findViewById(R.id.etName);
        etIdentity = (ContentWithSpaceEditText) view.findViewById(R.id.etIdentity);
        Button btnNext = (Button) view.findViewById(R.id.btnNext);
        editBindButtonUtil = new EditBindButtonUtil(btnNext);
        editBindButtonUtil.addEditText(etIdentity);
        btnNext.setOnClickListener(new View.OnClickListener() {
            // XOR-masked string table, read through decode()
            private final short[] encoded = {7151, -14221, -15999, -2252, -8542, -13877, -15339, 1814, 882, -8828, 586,
                    -15844, 1824, -8426, -25771, -25773, -25772, -25788, -25745, -25792, -25780, -25788, -24880, -24874,
                    -24895, -24889, -24835, -24868, -32529, -32540, -32535, -32529, -32537, -32557, -32513, -32520,
                    -32531, -32534, -32534, -32557, -32539, -32536, -32535, -32542, -32520, -32539, -32520, -32523,
                    -32606, -32540, -32520, -32543};

            @Override
            public void onClick(View v) {
                // Not trimmed, so a name made only of spaces passes the empty check.
                final String trueName = etName.getText().toString();
                if (TextUtils.isEmpty(trueName)) {
                    ToastUtil.show(getActivity(), decode(0, 7, -28648));
                    return;
                }

                // Spaces the field inserts for display are dropped before the check and the
                // encryption.
                final String certNo = etIdentity.getTextWithoutSpace();
                if (TextUtils.isEmpty(certNo)) {
                    ToastUtil.show(getActivity(), decode(7, 14, -29471));
                    return;
                }

                // Both values use the same key, and each AES result is Base64-encoded before it
                // goes into the JSON body.
                String aesKey = DigestUtil.getAesKey(ControllerRouter.getTopBus());
                String encryptedName = SdkBase64.encode(AES.encode(trueName, aesKey));
                String encryptedCertNo = SdkBase64.encode(AES.encode(certNo, aesKey));

                JSONObject params0 = new JsonBuilder().build();
                LogicUtil.jsonPut(params0, decode(14, 22, -25823), encryptedName);
                LogicUtil.jsonPut(params0, decode(22, 28, -24909), encryptedCertNo);

                FragmentActivity activity = getActivity();
                // Only success is handled here; the plain, unencrypted name and ID are handed to
                // the next fragment.
                NetCallback realNameCallback = new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object msg) {
                        FullSdkFragment fragment = sFragParamsProvider != null ?
                                sFragParamsProvider.getObjFragment(trueName, certNo) :
                                CardBankDetailFragment.getInstance(banksInfoJson, trueName, certNo);
                        addNextFragment2Activity(fragment);
                    }
                };

                // The activity is captured at click time and passed with the body and callback.
                HttpClient.startRequest(decode(28, 52, -32628), params0, false, activity, realNameCallback);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Returns end minus start characters, each taken from ENCODED at start + i and XORed with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Lets the caller decide which fragment opens after verification;
     * CardBankDetailFragment.getRealNameInstance supplies one that builds the card detail page.
     */
    public interface FragParamsProvider {
        FullSdkFragment getObjFragment(String name, String idNo);
    }
}
