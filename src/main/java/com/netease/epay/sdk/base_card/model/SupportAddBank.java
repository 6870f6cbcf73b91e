/*
 * Holds one bank that can be chosen when adding a card, with its cards, agreements and optional
 * coupon, and turns itself into a JSONObject whose keys come from decodeString over the static
 * table. toString hands off to toJSONObject, so logging the object serializes it. Each nested
 * SupportBankCard and SignAgreementInfo serializes through its own toJSONObject.
 */
package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportAddBank {
    // XOR-encoded string table, read through decodeString
    private static short[] encodedStrings = {-6089, -6089, -12212, -12208, -12208, -12204, -12201, -12258, -31631, -31630, -31619,
            -31624, -31680, -31641, -31638, -31617, -31626, -31654, -31625, -27591, -27590, -27595, -27600, -27627,
            -27590, -27594, -27586, -28945, -28955, -28951, -28952, -28973, -28940, -28950, -29995, -29992, -29999,
            -30003, -29956, -29991, -29991, -30001, -29992, -30002, -30002, -29302, -29306, -29298, -29303, -29293,
            -29306, -29298, -29303, -25802, -25804, -25815, -25802, -25815, -25803, -25817, -25814, -25851, -25815,
            -25805, -25802, -25815, -25816, -31648, -31642, -31629, -31644, -31644, -31636, -31644, -31633, -31627,
            -31672, -31633, -31641, -31634, -31630, -19504, -19501, -19492, -19495, -19471, -19501, -19520, -19498,
            -19458, -19493, -19519, -19514};

    public String bankName;
    public String bankStyleId;
    public String iconUrl;
    public String helpAddress;
    public boolean maintain;
    public SupportCouponInfo proposalCoupon;
    public ArrayList<SignAgreementInfo> agreementInfos;
    public List<SupportBankCard> bankCardList;

    /**
     * Rewrites the field itself: when iconUrl begins with the two-character string from entries 0
     * to 2, the six-character string from entries 2 to 8 is put in front and stored back, so later
     * reads and toJSONObject see the longer value. A null iconUrl is returned unchanged.
     */
    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith(decodeString(0, 2, -6120))) {
            iconUrl = decodeString(2, 8, -12252) + iconUrl;
        }
        return iconUrl;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, decodeString(8, 19, -31725), bankStyleId);
        LogicUtil.jsonPut(jsonObject, decodeString(19, 27, -27557), bankName);
        LogicUtil.jsonPut(jsonObject, decodeString(27, 34, -29050), iconUrl);
        LogicUtil.jsonPut(jsonObject, decodeString(34, 45, -30019), helpAddress);
        LogicUtil.jsonPut(jsonObject, decodeString(45, 53, -29209), maintain);
        // The coupon key is written only when a coupon exists, while the two arrays below are
        // always written and stay empty when their lists are null.
        if (proposalCoupon != null) {
            LogicUtil.jsonPut(jsonObject, decodeString(53, 67, -25786), proposalCoupon.toJSONObject());
        }

        JSONArray agreements = new JSONArray();
        // The null check sits in the loop condition, so a null list leaves the array empty instead
        // of throwing.
        for (int i = 0; agreementInfos != null && i < agreementInfos.size(); i++) {
            agreements.put(agreementInfos.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(jsonObject, decodeString(67, 81, -31743), agreements);

        JSONArray banks = new JSONArray();
        for (int i = 0; bankCardList != null && i < bankCardList.size(); i++) {
            banks.put(bankCardList.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(jsonObject, decodeString(81, 93, -19534), banks);
        return jsonObject;
    }

    // Decodes entries [start, end) of the table with the given XOR key
    private static String decodeString(int start, int end, int key) {
        // Each character is the table entry XOR key, cast to char, so the result has end minus
        // start characters; for example decodeString(8, 19, key) yields an 11-character key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
