/*
 * Base for the form-style tasks here. It fixes the first ServerRequest constructor argument to 0,
 * takes the endpoint path from subclasses, and offers three list builders that chain.
 * buildWithName starts a list with one named field. buildWithDeviceId appends the device id from
 * SignedBaseParams. buildWithEncrypted further appends a hex string of encryptInfo encrypted with
 * k. Subclasses call these from buildParams and may append more entries.
 */
package com.netease.mpay.server.request2;

import com.netease.mpay.Logger;
import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.server.request.SignedBaseParams;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

abstract public class BaseInfoTask extends ServerRequest<Void> {
    /**
     * Holds the three field names used by the builders: slices 0–9, 9–15 and 15–25.
     */
    private static short[] encoded = {6826, 6827, 6840, 6823, 6829, 6827, 6801, 6823, 6826, 7414, 7399, 7412, 7399, 7403,
            7413, 4806, 4825, 4829, 4854, 4815, 4800, 4812, 4805, 4813, 4826};

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    BaseInfoTask(String apiName) {
        // The 0 is passed unchanged to ServerRequest, which defines its meaning.
        super(0, apiName);
    }

    /**
     * Returns a new ArrayList on every call, so callers can append to it without affecting other
     * requests.
     */
    ArrayList<ListItem> buildWithName(String key) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(0, 9, 6862), key));
        return list;
    }

    ArrayList<ListItem> buildWithEncrypted(String key, byte[] k, byte[] encryptInfo) {
        ArrayList<ListItem> items = buildWithDeviceId(key);
        // With null encryptInfo no encrypted field is added, and the list matches
        // buildWithDeviceId.
        if(null != encryptInfo) {
            try {
                String encryptInfoHexString = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(encryptInfo, k));
                items.add(new RequestKey(decode(9, 15, 7302), encryptInfoHexString));
            }
            catch(NullPointerException e) {
                Logger.logException(e);
            }
        }
        return items;
    }

    ArrayList<ListItem> buildWithDeviceId(String key) {
        ArrayList<ListItem> items = buildWithName(key);
        // The device id is read from SignedBaseParams on every call, not stored in this task.
        items.add(new RequestKey(decode(15, 25, 4777), SignedBaseParams.getDeviceId()));
        return items;
    }
}
