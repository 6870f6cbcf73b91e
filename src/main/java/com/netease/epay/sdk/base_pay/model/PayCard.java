/*
 * Extends the base card model with an optional bank points record that changes how the card is
 * described in the pay chooser. The status texts it compares against are rebuilt by decodeString
 * from one shared table of XOR-keyed values. USABLE_RESIGN is decoded once when the class loads,
 * while the link-text match is decoded again on every call.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;
import com.netease.epay.sdk.train.model.BankJifenDto;

public class PayCard extends Card implements IPayChooserExpand, PayChooserLinkListener {

    // Must be initialised before USABLE_RESIGN, which decodes from it
    private static short[] encodedChars={
        21904, 21908, 21896, 21890, 21898, 21905, 21888, 21912, 21918, 21905, 21901, 21888,
        21909, 21895, 21902, 21907, 21900, 21918, 21903, 21902, 21909, 21918, 21906, 21908, 21905, 21905, 21902,
        21907, 21909, 21918, 21905, 21888, 21912, 21894, 21888, 21909, 21892, -14175, -14171, -14151, -14157,
        -14149, -14176, -14159, -14167, -14161, -14176, -14148, -14159, -14172, -14154, -14145, -14174, -14147,
        -14161, -14146, -14145, -14172, -14161, -14173, -14171, -14176, -14176, -14145, -14174, -14172, -14161,
        -14176, -14159, -14167, -14153, -14159, -14172, -14155,
    };

    /**
     * Built once during class initialisation from table entries 37 up to but not including 74,
     * each XORed with the same key.
     */
    public static String USABLE_RESIGN=decodeString(37,74,-14096);

    /**
     * Set only through setJifen, so it is null until then; the Expose flags keep it out of Gson
     * output and input whenever Gson honours Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    private BankJifenDto dto;

    /**
     * Restores fields through the Card parcel constructor; no points record is read here, so dto
     * starts null.
     */
    private PayCard(Parcel in) {
        super(in);
    }

    @Override
    public int getLinkTextRes() {
        // Gives the resolve-link string resource only when the inherited useable status equals the
        // text decoded from entries 0 to 36; any other status, including null, gives 0.
        return decodeString(0,37,21953).equals(useable) ? R.string.epaysdk_forward_resolve : 0;
    }

    public BankJifenDto getJifen() {
        return dto;
    }

    public void setJifen(BankJifenDto dto) {
        this.dto = dto;
    }

    @Override
    public String getDesp() {
        // The points text needs all three conditions, a usable card, a points record and a
        // non-empty deduction amount; failing any one falls back to the parent description.
        if (isUsable() && dto != null && !TextUtils.isEmpty(dto.getDeductionAmount())) {
            return LogicUtil.getStringByRes(R.string.epaysdk_pay_chooser_jifen_desp, LogicUtil.getSplitNum(dto.getBankJifenAmount()), dto.getDeductionAmount());
        } else {
            return super.getDesp();
        }
    }

    @Override
    public boolean showDesc() {
        // Every unusable card shows a description; a usable one shows it only once points data is
        // attached.
        return !isUsable() || dto != null;
    }

    private static String decodeString(int start, int end, int key) {
        // Copies end minus start entries, with start inclusive and end exclusive; each short is
        // XORed with the key and its low 16 bits become one char, and a range outside the table
        // throws.
        char[] ret=new char[end-start];
        for (int i=0;i<end-start;i++) {
            ret[i]=(char)(encodedChars[start+i]^key);
        }
        return new String(ret);
    }
}
