/*
 * Queries an account's state. The request uses type 0, a decoded fixed path, and parameters for
 * user name, mobile and a channel value. parseJson hands the JSON reply to parseAccount, which
 * fills an AccountQueryResponse from two strings, a boolean and an integer status array. The
 * channel argument is stored in accountId. buildParams either sends that value converted through
 * ServerConfig or, for a verified query, sends a fixed one-character value instead.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountQueryRequest extends ServerRequest {
    String userName, mobile, accountId;
    boolean isVerified;

    public AccountQueryRequest(String userName, String mobile, String channel, boolean isVerified) {
        super(0, decode(0, 29, 4499));
        this.userName = userName;
        this.mobile = mobile;
        this.accountId = channel;
        this.isVerified = isVerified;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) {
        return parseAccount(context, jso);
    }

    protected com.netease.mpay.server.response.AccountQueryResponse parseAccount(Context context, JSONObject jso){
        com.netease.mpay.server.response.AccountQueryResponse data = new com.netease.mpay.server.response.AccountQueryResponse();

        // Three fields are read under decoded keys. The text fields may stay null when the reply
        // lacks them.
        data.active = optBooleanDefault(jso, decode(29, 39, 8908));
        data.primaryText = optStringOrNull(jso, decode(39, 52, 2893));
        data.secondaryText = optStringOrNull(jso, decode(52, 69, 3287));
        JSONArray array = optArray(jso, decode(69, 82, 7406));
        // With no array, hasMinimal, hasVerified and status keep whatever defaults
        // AccountQueryResponse gives them.
        if(null != array) {
            for (int i = 0; i < array.length(); i++) {
                // JSONArray.optInt gives 0 for entries that are not numbers, so such entries match
                // neither branch and are skipped.
                int status = array.optInt(i);

                // the first status 1 or 2 found is kept in status
                if (1 == status) {
                    data.hasMinimal = true;
                    // status is written only while it still equals -1. For the array [2, 1], both
                    // flags become true, and status ends as 2 if it started at -1.
                    if(-1 == data.status) data.status = status;
                } else if (2 == status) {
                    data.hasVerified = true;
                    if(-1 == data.status) data.status = status;
                }
            }
        }

        return data;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(82, 91, 753), userName));
        reqData.add(new RequestKey(decode(91, 101, 7469), mobile));
        // A verified query ignores accountId completely, so convertChannel is never called for it.
        String channelValue = isVerified ? decode(101, 102, 6260) : ServerConfig.convertChannel(this.accountId);
        reqData.add(new RequestKey(decode(102, 111, 2661), channelValue));
        return reqData;
    }

    static private short[] encodedChars = new short[]{
            4540, 4594, 4579, 4602, 4540, 4582, 4576, 4598, 4577, 4576, 4540, 4607, 4604, 4596,
            4602, 4605, 4540, 4606, 4604, 4593, 4602, 4607, 4598, 4513, 4540, 4602, 4605, 4597, 4604, 8894, 8873, 8875,
            8869, 8895, 8888, 8873, 8894, 8873, 8872, 2879, 2856, 2858, 2834, 2860, 2858, 2879, 2856, 2856, 2848, 2856,
            2851, 2873, 3239, 3237, 3262, 3233, 3254, 3252, 3246, 3208, 3254, 3248, 3237, 3250, 3250, 3258, 3250, 3257,
            3235, 7311, 7298, 7298, 7297, 7321, 7345, 7299, 7307, 7322, 7302, 7297, 7306, 7325, 661, 660, 647, 664, 658,
            660, 686, 664, 661, 7488, 7490, 7503, 7492, 7489, 7496, 7538, 7491, 7512, 7488, 6210, 2569, 2570, 2562,
            2572, 2571, 2618, 2563, 2570, 2583,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
