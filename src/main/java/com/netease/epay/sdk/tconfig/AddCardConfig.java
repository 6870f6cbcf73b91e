/*
 * How the add-card pages look and behave for one kind of add-card flow, by the type the flow is
 * started with (ControllerJsonBuilder.getCardJson, getResetPwdJson): 1 forget the password,
 * 2 set the password, 3 add a card, 4 upgrade the real-name level, 5 confirm the identity,
 * 8 sign a bound card again, 11 upgrade from an outer page.
 */
package com.netease.epay.sdk.tconfig;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.R;

public class AddCardConfig {
    public static final int TYPE_FORGET_PWD = 1;
    public static final int TYPE_SET_PWD = 2;
    public static final int TYPE_ADD_CARD = 3;
    public static final int TYPE_UPGRADE = 4;
    public static final int TYPE_IDENTIFY = 5;
    public static final int TYPE_RESIGN = 8;

    public int type;
    /** The first page (card number) shows the holder's name when it is known. */
    public boolean isShowNameFirstPage = true;
    /** The pages show the step bar. */
    public boolean isShowStepView = true;
    public String titleFirstPage;
    public String tipsFirstPage;
    public String tipsFirstVerifyHomeAddCard;
    public String titleThirdPage;

    public static AddCardConfig getAddCardConfigByType(int type) {
        AddCardConfig config = new AddCardConfig();
        config.type = type;
        config.titleFirstPage = LogicUtil.getStringByRes(isPwdType(type) ? R.string.epaysdk_verify_card_title : R.string.epaysdk_add_card_title);
        config.tipsFirstPage = LogicUtil.getStringByRes(isPwdType(type) ? R.string.epaysdk_verify_card_tips : R.string.epaysdk_add_card_tips);
        config.tipsFirstVerifyHomeAddCard = LogicUtil.getStringByRes(R.string.epaysdk_verify_by_new_card_tips);
        config.titleThirdPage = LogicUtil.getStringByRes(R.string.epaysdk_input_sms_title);
        config.isShowStepView = type != TYPE_RESIGN;
        return config;
    }

    private static boolean isPwdType(int type) {
        return type == TYPE_FORGET_PWD || type == TYPE_SET_PWD;
    }

    /** The flow sets a password (forget or set), not a plain card. */
    public boolean isForgetPwdOrSetPwd() {
        return isPwdType(type);
    }

    /** The label that the tracking of these pages carries for this kind of flow. */
    public String getDCExtLabel() {
        return String.valueOf(type);
    }
}
