/*
 * Coupon model whose toJSONObject copies its five string fields into a new JSONObject under keys
 * decoded at runtime from a short table. toString returns that object's JSON text, so each call
 * builds a fresh object.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class SupportCouponInfo {
    public String id;
    public String amount;
    public String remainAmount;
    public String status;
    //金额描述
    public String amountDesc;

    /**
     * toJSONObject slices this table into five keys at indices 0-1, 2-7, 8-19, 20-25 and 26-35,
     * and each slice has its own XOR value.
     */
    private static short[] supportCouponStrings = new short[]{-18495, -18484, -30741, -30745, -30747, -30721, -30748, -30722, -31055, -31066, -31058, -31070, -31062, -31059, -31102, -31058, -31060, -31050, -31059, -31049, -29655, -29650, -29637, -29650, -29649, -29655, -30009, -30005, -30007, -29997, -30008, -29998, -29982, -30013, -29995, -30011};

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject o = new JSONObject();
        String id = this.id;
        // Each field is read into a local and then handed to LogicUtil.jsonPut with its decoded
        // key, always in the same order: id, amount, remainAmount, status, amountDesc.
        LogicUtil.jsonPut(o, decodeSupportCouponString(0, 2, -18520), id);
        String amount = this.amount;
        LogicUtil.jsonPut(o, decodeSupportCouponString(2, 8, -30838), amount);
        String remainAmount = this.remainAmount;
        LogicUtil.jsonPut(o, decodeSupportCouponString(8, 20, -31037), remainAmount);
        String status = this.status;
        LogicUtil.jsonPut(o, decodeSupportCouponString(20, 26, -29606), status);
        String amountDesc = this.amountDesc;
        LogicUtil.jsonPut(o, decodeSupportCouponString(26, 36, -30042), amountDesc);
        return o;
    }

    /**
     * Decodes a half-open slice [start, end) by XORing each short with param and narrowing it to a
     * char; the slice (0, 2) gives a two-character key.
     */
    private static String decodeSupportCouponString(int start, int end, int param) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (supportCouponStrings[start + i] ^ param);
        }
        return new String(result);
    }
}
