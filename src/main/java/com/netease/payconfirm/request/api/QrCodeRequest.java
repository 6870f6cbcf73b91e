/*
 * An ApiRequest of type 0 that sends QR code content and a mode, then parses the reply into a
 * PendingInfo. In mode 1, a zero code also fills a PayQrCodeInfo with order, game and user details
 * taken from nested JSON objects. Mode 1 also makes allowsRetry true. RequestLoader.fetch uses
 * that to let this request run before Config is ready.
 */
package com.netease.payconfirm.request.api;

import com.netease.payconfirm.PayQrCodeInfo;
import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.net.response.PendingInfo;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class QrCodeRequest extends ApiRequest {

    private static short[] table;

    private int mode;
    private String qrCodeContent;

    public QrCodeRequest(String qrCodeContent) {
        // Defaults to mode 0, which never reads order details and never allows the not-ready path.
        this(qrCodeContent, 0);
    }

    public QrCodeRequest(String qrCodeContent, int mode) {
        super(0, decode(0, 37, 5675));
        this.qrCodeContent = qrCodeContent;
        this.mode = mode;
    }

    @Override
    public final Object parseJson(JSONObject jsonObject) throws JSONException {
        PendingInfo pendingInfo = new PendingInfo();
        // getString and getInt throw when these fields are missing, so the whole parse fails in
        // that case.
        pendingInfo.message = jsonObject.getString(decode(37, 40, 6438));
        pendingInfo.code = jsonObject.getInt(decode(40, 46, 5306));
        // The full order details are only read in mode 1
        if (pendingInfo.code == 0 && this.mode == 1) {
            // Example: code 0 with mode 0 skips this block, so qrCodeInfo is left unset.
            PayQrCodeInfo payQrCodeInfo = new PayQrCodeInfo(this.qrCodeContent);
            payQrCodeInfo.mOrderId = jsonObject.getString(decode(46, 54, 336));
            JSONObject gameObject = jsonObject.getJSONObject(decode(54, 58, 5620));
            // The same decoded key reads the id field of both the game and the user objects.
            String key = decode(58, 60, 1807);
            payQrCodeInfo.mGameId = gameObject.getString(key);
            payQrCodeInfo.mGameName = gameObject.optString(decode(60, 64, 7905));
            JSONObject userObject = jsonObject.getJSONObject(decode(64, 68, 9975));
            payQrCodeInfo.mUserId = userObject.getString(key);
            // The login type is required and throws if absent, while the game and user names fall
            // back through optString.
            payQrCodeInfo.mUserLoginType = userObject.getInt(decode(68, 78, 9007));
            payQrCodeInfo.mUserName = userObject.optString(decode(78, 86, 549));
            pendingInfo.qrCodeInfo = payQrCodeInfo;
        }
        return pendingInfo;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair(decode(86, 94, 780), this.qrCodeContent));
        // The mode is sent as its decimal string, so mode 1 becomes "1".
        arrayList.add(new BasicNameValuePair(decode(94, 100, 2757), String.valueOf(this.mode)));
        return arrayList;
    }

    @Override
    public final boolean allowsRetry() {
        // Only mode 1 returns true, and RequestLoader.fetch checks this before sending when Config
        // is not ready.
        return this.mode == 1;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // Each slice gives one char per table entry. For example, 86 to 94 gives 8 chars.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    static {
        table = new short[]{5636, 5706, 5723, 5698, 5636, 5723, 5706, 5714, 5702, 5710, 5701, 5727, 5720, 5636, 5723, 5706, 5714, 5748, 5704, 5700, 5701, 5709, 5698, 5721, 5702, 5636, 5722, 5726, 5710, 5721, 5714, 5748, 5710, 5725, 5710, 5701, 5727, 6475, 6485, 6465, 5321, 5326, 5339, 5326, 5327, 5321, 319, 290, 308, 309, 290, 271, 313, 308, 5523, 5525, 5529, 5521, 1894, 1899, 7823, 7808, 7820, 7812, 9858, 9860, 9874, 9861, 9027, 9024, 9032, 9030, 9025, 9072, 9051, 9046, 9055, 9034, 592, 598, 576, 599, 587, 580, 584, 576, 873, 890, 873, 866, 888, 851, 869, 872, 2742, 2730, 2736, 2743, 2726, 2720};
    }
}
