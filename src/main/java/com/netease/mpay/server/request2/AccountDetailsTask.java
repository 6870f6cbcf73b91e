/*
 * Builds the form parameters for one fixed endpoint, whose path the constructor decodes from the
 * static table and hands to BaseInfoTask. buildParams starts from the parent's
 * account-plus-device-id list. When credentials were supplied, it appends their name and token
 * under two more decoded keys.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class AccountDetailsTask extends BaseInfoTask {
    /**
     * Each string is a contiguous slice with its own mask: 0–27 is the endpoint path, 27–39 and
     * 39–49 are the two credential field names.
     */
    private static short[] encoded = {1136, 1086, 1071, 1078, 1136, 1066, 1068, 1082, 1069, 1068, 1136, 1075, 1072, 1080,
            1078, 1073, 1136, 1086, 1071, 1071, 1075, 1082, 1136, 1086, 1066, 1067, 1079, 5055, 5044, 5043, 5049, 4994,
            5032, 5038, 5048, 5039, 4994, 5044, 5049, 3594, 3585, 3590, 3596, 3639, 3612, 3591, 3587, 3597, 3590};
    String account;
    byte[] key;
    BaseRequest.Credentials extra;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        // The array length is end - start, so end must be at least start and inside the table, or
        // construction throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public AccountDetailsTask(String channel, String account, byte[] key) {
        // Passes null credentials, so buildParams then sends only the two base fields.
        this(channel, account, key, null);
    }

    public AccountDetailsTask(String channel, String account, byte[] key, BaseRequest.Credentials extra) {
        super(decode(0, 27, 1119));
        this.account = account;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = buildWithDeviceId(account);
        // Both credential entries are added together or not at all, depending only on extra being
        // non-null.
        if (extra != null) {
            list.add(new RequestKey(decode(27, 39, 5085), extra.username));
            list.add(new RequestKey(decode(39, 49, 3688), extra.password));
        }
        return list;
    }
}
