/*
 * The card number page's presenter when a card is added to upgrade the user's real-name level
 * (config type 4): the add-card steps of AddCardPresenter, which already send the upgrade's type.
 */
package com.netease.epay.sdk.card.addcard;

import com.netease.epay.sdk.card.ui.AddCardNumFragment;

public class UpgradeCardNumPresenter extends AddCardPresenter {

    public UpgradeCardNumPresenter(AddCardNumFragment presenterView) {
        super(presenterView);
    }
}
