/*
 * Handles the short-password screen. The typed password is digested with DigestUtil against the
 * top controller bus before anything is submitted. The assist JSON then gets the card's quick-pay
 * id when a Card is chosen, a factor from LogicUtil.getFactor for the same bus, and the digested
 * password. It also gets a true flag, where PlainPasswordHandler sets false, and fixed key-value
 * pairs. The JSON goes back to the fragment's submit, which feeds PayTablePresenter.onSubmit.
 */
package com.netease.epay.sdk.pay.presenter;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayShortPwdFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedPasswordHandler implements PayShortPwdFragment.ShortPwdCallback {

    private PayShortPwdFragment verifyView;

    public EncryptedPasswordHandler(PayShortPwdFragment verifyView) {
        this.verifyView = verifyView;
    }

    @Override
    public void onPasswordEntered(String password) {
        // The digest uses the current top bus, so it must be called while that bus belongs to the
        // payment in progress.
        String encodedPassword = DigestUtil.encode(password, ControllerRouter.getTopBus());
        submitEncodedPassword(encodedPassword);
    }

    private void submitEncodedPassword(String password) {
        JSONObject assist = new JSONObject();
        try {
            // Only Card choosers add the quick-pay id. Balance and other choosers submit without
            // that key.
            if (PayData.nowPayChooser instanceof Card) {
                assist.put(decode(0, 10, 1223), ((Card) PayData.nowPayChooser).getBankQuickPayId());
            }
            assist.put(decode(10, 23, 440), decode(23, 29, 6348));
            assist.put(decode(29, 49, 9473), LogicUtil.getFactor(ControllerRouter.getTopBus()));
            assist.put(decode(49, 55, 4354), password);
            assist.put(decode(55, 66, 7398), true);
            assist.put(decode(66, 73, 585), decode(73, 78, 3562));
            verifyView.submitData(assist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static short[] encoded = {1206, 1202, 1198, 1188, 1196, 1175, 1190, 1214, 1166, 1187, 475, 464, 473, 468, 468,
            477, 470, 479, 477, 492, 449, 456, 477, 6332, 6317, 6325, 6332, 6331, 6312, 9586, 9577, 9582, 9587, 9589,
            9553, 9590, 9573, 9540, 9583, 9570, 9582, 9573, 9572, 9543, 9568, 9570, 9589, 9582, 9587, 4466, 4451, 4475,
            4434, 4469, 4454, 7310, 7303, 7317, 7349, 7310, 7305, 7316, 7314, 7350, 7313, 7298, 555, 544, 563, 541, 560,
            569, 556, 3461, 3480, 3470, 3471, 3480};

    /**
     * Each char is encoded[start + i] XOR key, for end - start chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
