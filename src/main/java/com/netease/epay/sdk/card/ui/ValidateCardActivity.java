/*
 * Verifies the user by a bank card (when the password is forgotten or set, or the identity is
 * confirmed): first the bound cards to pick from (ForgetPwdHomeFragment), or a new card to add
 * (addNewCard shows the card number page). CardNavigator starts it with the flow's scene type and
 * whether the card must be validated, the intent's only int and boolean extras; the scene type
 * picks the pages' AddCardConfig.
 */
package com.netease.epay.sdk.card.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;

public class ValidateCardActivity extends FragmentLayoutActivity implements ICardConfigMade {
    private AddCardConfig config;

    @Override
    public Fragment getFirstFragment() {
        ArrayList<Card> cards = Card.cards != null ? new ArrayList<>(Card.cards) : new ArrayList<Card>();
        return ForgetPwdHomeFragment.newInstance(cards, readFlag(false));
    }

    @Override
    public AddCardConfig getConfig() {
        if (config == null) {
            config = AddCardConfig.getAddCardConfigByType(readType(AddCardConfig.TYPE_FORGET_PWD));
        }
        return config;
    }

    /** Goes on with a new card instead of a bound one. */
    public void addNewCard() {
        setContentFragment(new AddCardNumFragment());
    }

    /** The scene type: the one int extra of the intent. */
    private int readType(int defaultType) {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Integer) {
                    return (Integer) extras.get(key);
                }
            }
        }
        return defaultType;
    }

    /** Whether the card must be validated: the one boolean extra of the intent. */
    private boolean readFlag(boolean defaultFlag) {
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Boolean) {
                    return (Boolean) extras.get(key);
                }
            }
        }
        return defaultFlag;
    }
}
