/*
 * Defines a request whose URL is built in the constructor and whose only body parameter is the
 * token, encrypted with a caller-supplied key. The URL is four decoded segments with the caller's
 * uri, path and sig placed between them. buildParams puts the token into a one-entry map and
 * serialises it to JSON. It then encrypts those bytes with key via CryptoHelper, hex-encodes the
 * result and sends it under one decoded parameter name. The token and key are kept from
 * construction until buildParams reads them.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignedTokenRequest extends ServerRequest<Void> {
    String token;
    byte[] key;

    public SignedTokenRequest(String uri, String path, byte[] key, String token, String sig) {
        // The 1 is passed unchanged to ServerRequest. The segments are joined in a fixed order:
        // segment, uri, segment, path, segment, sig, segment.
        super(1, decode(0, 7, 3410) + uri + decode(7, 16, 6864) + path + decode(16, 23, 2836) + sig
                + decode(23, 30, 8437));
        this.token = token;
        this.key = key;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context ctx) {

        Map<String, String> data = new HashMap<String, String>();
        data.put(decode(30, 35, 5325), token);

        JSONObject jsonData = new JSONObject(data);
        // getBytes() uses the platform default charset, so the encrypted bytes depend on it for
        // any non-ASCII token.
        String params = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(jsonData.toString().getBytes(), key));

        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(35, 41, 4933), params));
        return reqData;
    }

    static private short[] encodedChars = new short[]{3453, 3381, 3379, 3391, 3383, 3361, 3453, 6911, 6836, 6835, 6837,
            6822, 6841, 6835, 6837, 6819, 6911, 2875, 2913, 2919, 2929, 2918, 2919, 2875, 8410, 8345, 8346, 8338, 8346,
            8320, 8321, 5305, 5282, 5286, 5288, 5283, 4917, 4900, 4919, 4900, 4904, 4918,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        // The output has end - offset chars, so decode(0, 7, ...) yields seven. Any offset or end
        // beyond the array length throws ArrayIndexOutOfBoundsException.
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
