/*
 * Adapts the card number step for re-signing a card that the active AddOrVerifyCardController
 * already holds. The constructor takes that card, if any, from the controller. The overrides then
 * show its tail digits, add its quick-pay id to the card number JSON, and stop submission when the
 * entered number does not end with the stored tail. With no controller or card, every override
 * behaves like the base AddCardPresenter.
 */
package com.netease.epay.sdk.card.addcard;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ResignCardPresenter extends AddCardPresenter {
    private static short[] ENCODED = {9936, 9938, 9921, 9943, 9910, 9879, 9877, 9856, 9908, 9884, 9866, 9866, 9880,
            9886, 9884, 9919, 9867, 9880, 9886, 9876, 9884, 9879, 9869, 4791, 4789, 4770, 4769, 4782, 4779, 4779, 4758,
            4786, 4782, 4772, 4780, 4759, 4774, 4798, 4750, 4771};

    /**
     * Null when no controller is registered under the decoded name; every override checks it
     * first.
     */
    private Card card;

    public ResignCardPresenter(AddCardNumFragment presenterView) {
        super(presenterView);
        // The controller is looked up by name and cast; it is not created here.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(0, 4, 9907));
        if (controller != null) {
            card = controller.card;
        }
    }

    @Override
    protected void loadBankLists() {
        super.loadBankLists();
        // The tail is shown only after the base load has run, and only when a card exists.
        if (card != null)
            presenterView.showTailCardNum(card.cardNoTail, card.cardComplete());
    }

    @Override
    protected JSONObject buildCardNumberJson(String cardNumber) {
        JSONObject json = super.buildCardNumberJson(cardNumber);
        // The quick-pay id is added only when cardComplete() is true; otherwise the base JSON is
        // returned unchanged.
        if (card != null && card.cardComplete())
            LogicUtil.jsonPut(json, decode(23, 40, 4807), card.getBankQuickPayId());
        return json;
    }

    @Override
    public void submitCardNum(String cardNumber) {
        String cardNoTail = card != null ? card.cardNoTail : null;
        // The entered number must end with the stored tail. For example, with tail 1234 a number
        // ending in 5678 is blocked, while one ending in 1234 goes to the base submit.
        if (cardNoTail != null && !cardNumber.endsWith(cardNoTail)) {
            if (presenterView != null && presenterView.getFragmentManager() != null && !presenterView.getFragmentManager().isDestroyed()) {
                OnlyMessageFragment
                        .getInstance(presenterView.getString(R.string.epaysdk_resign_card_error_warming, cardNoTail))
                        .show(presenterView.getFragmentManager(), decode(4, 23, 9977));
                // Next is enabled again so the user can correct the number; if no usable fragment
                // manager exists, neither the message nor this happens.
                presenterView.setNextEnabled(true);
            }
        } else
            super.submitCardNum(cardNumber);
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        // The end index is exclusive and this variant always reads this class's ENCODED; decode(4,
        // 23, key) yields nineteen characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
