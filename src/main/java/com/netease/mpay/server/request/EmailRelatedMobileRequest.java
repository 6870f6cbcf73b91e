/*
 * Builds a request that sends an email and a mobile value as two keyed parameters and turns the
 * server's JSON reply into an EmailRelatedMobileResponse holding a message and a list of
 * EmailRelatedMobile pairs. The constructor fixes the method code and relative path. The base
 * class drives buildParams and parseJson, and parseJson simply hands off to parseResult. Every key
 * and path string is read through decode from the one encodedChars table.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobileResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailRelatedMobileRequest extends ServerRequest {
    private String email;
    private String mobile;

    /**
     * The message and the array are read with optional getters, so a reply without them still
     * parses: the message stays null and no pairs are added. Each array element is read as an
     * object, and both pair fields use the required getters.
     */
    protected EmailRelatedMobileResponse parseResult(Context context, JSONObject result) throws JSONException {
        EmailRelatedMobileResponse response = new EmailRelatedMobileResponse();
        response.message = optStringOrNull(result, decode(23, 33, 3386));
        JSONArray mobiles = optArray(result, decode(33, 42, 3081));
        if (mobiles != null) {
            int length = mobiles.length();
            for (int i = 0; i < length; ++i) {
                JSONObject obj = getObjectAt(mobiles, i);
                response.relatedMobiles.add(new EmailRelatedMobile(getString(obj, decode(42, 53, 4554)), getString(obj, decode(53, 64, 1919))));
            }
        }
        return response;
    }

    public EmailRelatedMobileRequest(String email, String mobile) {
        // Passes method code 1 and the decoded relative path to ServerRequest.
        super(1, decode(0, 23, 7630));
        this.email = email;
        this.mobile = mobile;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        // The email parameter always comes first and the mobile second, and both are passed as
        // given, including null.
        listItems.add(new RequestKey(decode(64, 71, 406), email));
        listItems.add(new RequestKey(decode(71, 76, 3469), mobile));
        return listItems;
    }

    @Override
    protected Object parseJson(Context context, JSONObject result) throws JSONException {
        return parseResult(context, result);
    }

    /**
     * The slices are the relative path [0,23), the message key [23,33), the array key [33,42), the
     * two pair fields [42,64) and the two parameter names [64,76). Each slice decodes correctly
     * only with the key paired with it at its call.
     */
    private static short[] encodedChars = new short[] { 7649, 7599, 7614, 7591, 7649, 7611, 7613, 7595, 7612, 7613, 7649, 7596, 7591, 7584,
            7594, 7591, 7584, 7593, 7649, 7591, 7584, 7592, 7585, 3421, 3407, 3411, 3422, 3423, 3429, 3406, 3423, 3394,
            3406, 3195, 3180, 3173, 3176, 3197, 3168, 3174, 3175, 3194, 4536, 4527, 4518, 4523, 4542, 4515, 4517, 4516,
            4501, 4515, 4526, 1810, 1822, 1804, 1812, 1824, 1810, 1808, 1821, 1814, 1811, 1818, 497, 503, 507, 499,
            457, 511, 498, 3560, 3552, 3564, 3556, 3553 };

    // XOR-decodes the slice [begin, end) of encodedChars with the given key
    private static String decode(int begin, int end, int key) {
        char [] decoded = new char[end - begin];
        for (int i = 0; i < end - begin; ++i) {
            decoded[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(decoded);
    }
}
