/*
 * Builds a request whose three form parameters are the account, the password and the fixed value
 * 3, then turns the JSON reply into a TokenResponse. The constructor passes mode 0 and a path
 * decoded from the table to the base class. buildParams supplies the fields, and parseJson hands
 * the reply to parseTokenResponse. Each key string is rebuilt at run time by decode from a fixed
 * slice of encodedChars with its own XOR key.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.TokenResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class PasswordTokenRequest extends ServerRequest {

    /**
     * Both credentials are kept exactly as passed in; this class never checks them for null or
     * empty before sending.
     */
    String account;
    String password;

    public PasswordTokenRequest(String account, String password) {
        super(0, decode(0, 24, 4500));
        this.account = account;
        this.password = password;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(75, 82, 9371), account));
        params.add(new RequestKey(decode(82, 91, 7588), password));
        // The third parameter is always the literal text "3" and does not depend on any input.
        params.add(new RequestKey(decode(91, 110, 8197), String.valueOf(3)));
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject object) {
        return parseTokenResponse(context, object);
    }

    protected TokenResponse parseTokenResponse(Context context, JSONObject object) {

        TokenResponse tokenResponse = new TokenResponse();

        // Token, secret and extra are read with optStringOrNull instead of a required getter,
        // unlike the required reads in the other parsers here.
        tokenResponse.token = optStringOrNull(object, decode(24, 28, 1340));
        tokenResponse.secret = optStringOrNull(object, decode(28, 43, 4646));
        // the server sends seconds, stored as milliseconds
        tokenResponse.expireTime = 1000 * optIntDefault(object, decode(43, 57, 419));
        tokenResponse.extra = optStringOrNull(object, decode(57, 75, 5376));
        return tokenResponse;
    }

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, each one the table entry XORed with key and
        // narrowed to char. For example, the slice 0..24 yields 24 characters. The caller must
        // keep start <= end <= table length, or the allocation or indexing throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shared by every decode call in this class; the slices used run back to back from 0 to 110
     * with no gaps.
     */
    private static short[] encodedChars = {4539, 4597, 4580, 4605, 4539, 4581, 4582, 4599, 4603, 4592, 4593, 4539, 4599, 4582,
            4593, 4597, 4576, 4593, 4555, 4600, 4603, 4595, 4605, 4602, 1353, 1353, 1365, 1368, 4695, 4692, 4677, 4681,
            4674, 4675, 4729, 4687, 4677, 4681, 4680, 4729, 4691, 4692, 4682, 466, 470, 454, 465, 474, 508, 458, 461,
            471, 454, 465, 469, 450, 463, 5491, 5475, 5473, 5486, 5486, 5477, 5490, 5471, 5479, 5493, 5481, 5476, 5477,
            5471, 5492, 5477, 5496, 5492, 9468, 9466, 9462, 9470, 9412, 9458, 9471, 7616, 7617, 7634, 7629, 7623, 7617,
            7675, 7629, 7616, 8308, 8311, 8294, 8298, 8289, 8288, 8282, 8294, 8301, 8292, 8299, 8299, 8288, 8297, 8282,
            8305, 8316, 8309, 8288};
}
