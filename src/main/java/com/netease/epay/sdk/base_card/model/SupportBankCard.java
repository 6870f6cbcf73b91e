/*
 * Holds one selectable bank card, with its optional agreement and coupon, and serializes it to a
 * JSONObject whose keys decodeString builds from the static table. SupportAddBank puts these
 * objects into its card array, and toString returns the same JSON text.
 */
package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class SupportBankCard {
    // XOR-encoded string table, read through decodeString
    private static short[] encodedStrings = {-15911, -15911, -4439, -4427, -4427, -4431, -4430, -4357, -25233, -25236, -25245,
            -25242, -25276, -25239, -19593, -19596, -19589, -19586, -19621, -19596, -19592, -19600, -25412, -25410,
            -25427, -25413, -25461, -25434, -25425, -25414, -30029, -30032, -30017, -30022, -30078, -30043, -30040,
            -30019, -30028, -30056, -30027, -26198, -26208, -26196, -26195, -26218, -26191, -26193, -25963, -25959,
            -25967, -25962, -25972, -25959, -25967, -25962, -18735, -18736, -18733, -18732, -18752, -18727, -18751,
            -18714, -18736, -18727, -18736, -18730, -18751, -31436, -31438, -31449, -31440, -31440, -31432, -31440,
            -31429, -31455, -31460, -31429, -31437, -31430, -26524, -26520, -26510, -26505, -26520, -26519, -26546,
            -26519, -26527, -26520};

    public String bankId;
    public String bankName;
    public String cardType;
    public boolean defaultSelect;
    public SignAgreementInfo agreementInfo;

    public SupportCouponInfo couponInfo;

    public String bankStyleId;
    public String iconUrl;
    public boolean maintain;

    /**
     * A matching two-character prefix causes a six-character string to be put in front and saved
     * back into iconUrl, so the change stays for every later call and for toJSONObject.
     */
    public String getIconUrl() {
        if (iconUrl != null && iconUrl.startsWith(decodeString(0, 2, -15882))) {
            iconUrl = decodeString(2, 8, -4415) + iconUrl;
        }
        return iconUrl;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        // Keys are decoded again on every call rather than cached, so each serialization repeats
        // the XOR work for up to nine keys.
        LogicUtil.jsonPut(jsonObject, decodeString(8, 14, -25331), bankId);
        LogicUtil.jsonPut(jsonObject, decodeString(14, 22, -19691), bankName);
        LogicUtil.jsonPut(jsonObject, decodeString(22, 30, -25377), cardType);

        LogicUtil.jsonPut(jsonObject, decodeString(30, 41, -29999), bankStyleId);
        LogicUtil.jsonPut(jsonObject, decodeString(41, 48, -26173), iconUrl);
        // The primitive flags maintain and defaultSelect are always written, false by default,
        // while the agreement and coupon keys below appear only when those objects are non-null.
        LogicUtil.jsonPut(jsonObject, decodeString(48, 56, -25864), maintain);
        LogicUtil.jsonPut(jsonObject, decodeString(56, 69, -18763), defaultSelect);
        if (agreementInfo != null) {
            LogicUtil.jsonPut(jsonObject, decodeString(69, 82, -31403), agreementInfo.toJSONObject());
        }
        if (couponInfo != null) {
            LogicUtil.jsonPut(jsonObject, decodeString(82, 92, -26617), couponInfo.toJSONObject());
        }


        return jsonObject;
    }

    // Decodes entries [start, end) of the table with the given XOR key
    private static String decodeString(int start, int end, int key) {
        // Output length is end minus start, so decodeString(56, 69, key) gives a 13-character key;
        // each call builds a new String from the static table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
