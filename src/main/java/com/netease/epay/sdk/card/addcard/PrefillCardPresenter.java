/*
 * Makes the add-card form start from the card held by the active AddOrVerifyCardController. After
 * the base constructor has read the arguments, it copies the card's phone and quick-pay id into
 * prefillMobilePhone, with a fixed phone type. loadPrefillPhone then fills the phone input from
 * the card instead of calling the server, so the inherited request and SMS step use these values.
 */
package com.netease.epay.sdk.card.addcard;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.AddOrVerifyCardFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

public class PrefillCardPresenter extends AddOrVerifyCardPresenter {
    private static short[] ENCODED = {5494, 5492, 5479, 5489, 314, 286, 258, 264, 256, 315, 266, 274};

    /**
     * Null when no controller is registered; both the constructor and loadPrefillPhone then leave
     * the inherited behaviour unchanged.
     */
    private Card card;

    public PrefillCardPresenter(AddOrVerifyCardFragment fragment) {
        // The base constructor runs first, so the argument fields and the empty prefillMobilePhone
        // exist before they are overwritten below.
        super(fragment);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(0, 4, 5397));
        if (controller != null) {
            card = controller.card;
        }

        // Without a card, prefillMobilePhone stays the empty object from the base class.
        if(prefillMobilePhone != null && card != null) {
            prefillMobilePhone.mobilePhone = card.getMobilePhone();
            // The phone type is a fixed decoded constant, not taken from the card.
            prefillMobilePhone.phoneType = decode(4, 12, 363);
            prefillMobilePhone.quickPayId = card.getBankQuickPayId();
        }
    }

    @Override
    public void loadPrefillPhone() {
        // No card defers to the inherited prefill; no fragment means the phone input is simply
        // left empty and no server request is made.
        if (card == null) {
            super.loadPrefillPhone();
            return;
        }
        if (fragment == null)
            return;

        // Sets the phone text directly, skipping the visibility check and the bindPresenter call
        // that the base prefill reply performs.
        fragment.setPhoneInput(card.getMobilePhone());
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        // The end index is exclusive; decode(4, 12, key) yields eight characters from this class's
        // ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
