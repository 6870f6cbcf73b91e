/*
 * Posts a token, an app ID and a signature to a fixed path decoded from DATA. No parse override is
 * present, so the reply is handled by ServerRequest typed with SimpleResponse. The three values are
 * kept from the constructor and sent in a fixed order when buildParams runs.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class CredentialRequest extends ServerRequest<com.netease.mpay.server.response.SimpleResponse> {
    private static short[] DATA = {8491, 8549, 8564, 8557, 8491, 8561, 8567, 8545, 8566, 8567, 8491, 8552, 8555, 8547,
            8557, 8554, 8491, 8560, 8557, 8559, 8560, 8555, 8559, 8539, 8551, 8552, 8555, 8561, 8544, 8491, 8567, 8545,
            8554, 8544, 8539, 8567, 8553, 8567, 9426, 9427, 9408, 9439, 9429, 9427, 9449, 9439, 9426, 5015, 5002, 4992,
            5000, 4998, 5015, 9440, 9447, 9446, 9418, 9440, 9457, 9468, 9457};

    String token;
    String appId;
    String sign;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public CredentialRequest(String token, String appId, String sign) {
        // decode(0, 38, 8452) gives a 38-character path, passed with flag 1.
        super(1, decode(0, 38, 8452));
        this.token = token;
        this.appId = appId;
        this.sign = sign;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(38, 47, 9398), token));
        params.add(new RequestKey(decode(47, 53, 5091), appId));
        // Values are sent exactly as given, and none are filtered when null or empty.
        params.add(new RequestKey(decode(53, 61, 9365), sign));
        return params;
    }

}
