/*
 * Builds the items of a signed request. SignedBaseParams receives a decoded string and the email
 * value, and this class appends its own items through addSubclassItems. The boolean is sent as one
 * of two single-character decoded strings. The extra value is sent only when it is non-empty.
 */
package com.netease.mpay.server.request;

import android.text.TextUtils;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class FlagRequest extends SignedBaseParams {

    private String name;
    private boolean enabled;

    private String token;
    private String account;
    private String extra;

    private String email;

    /**
     * Argument order differs from item order. The email is also passed to the superclass.
     */
    public FlagRequest(String name, String email, String token, String account, String extra, boolean enabled) {
        super(S(0, 35, 7540), email);
        this.name = name;
        this.enabled = enabled;

        this.email = email;

        this.token = token;
        this.account = account;
        this.extra = extra;

    }



    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        list.add(new RequestKey(S(35, 44, 6689), this.name));

        list.add(new RequestKey(S(44, 51, 7223), this.account));

        list.add(new RequestKey(S(51, 56, 7259), this.token));
        list.add(new RequestKey(S(56, 63, 7347), this.email));

        // Each branch decodes a one-entry slice, so the flag value is always exactly one
        // character.
        String flag = enabled ? S(63, 64, 3047) : S(64, 65, 182);
        list.add(new RequestKey(S(65, 74, 2008), flag));

        // A null or empty extra value leaves the item out instead of sending an empty value.
        if (!TextUtils.isEmpty(this.extra))
            list.add(new RequestKey(S(74, 82, 487), this.extra));

    }

    private static short[] encodedChars = {7515,7445,7428,7453,7515,7425,7431,7441,7430,7431,7515,7448,7451,7443,7453,7450,7515,7449,7451,7446,7453,7448,7441,7515,7426,7441,7430,7453,7442,7437,7467,7431,7449,7431,7494,6725,6724,6743,6728,6722,6724,6782,6728,6725,7236,7258,7236,7252,7256,7251,7250,7215,7220,7216,7230,7221,7366,7360,7382,7361,7404,7386,7383,3027,131,1972,1975,1983,1969,1974,1927,1982,1975,1962,402,405,404,440,402,387,398,387};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

}
