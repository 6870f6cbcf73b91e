/*
 * Builds a request in the same way as the account login one. The base string embeds the username
 * and the second argument between decoded slices. buildParams then passes the stored second
 * argument, the encrypted bytes and a one-field JSON object to buildWithEncrypted; unlike the
 * account login request, no credential fields are ever added.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends BaseInfoTask {

    private static short[] keyTable = {2788, 2732, 2730, 2726, 2734, 2744, 2788, 9098, 9153, 9152, 9171, 9164, 9158, 9152, 9174, 9098, 7027, 6953, 6959, 6969, 6958, 6959, 7027, 6974, 6949, 6915, 6963, 6973, 6953, 6952, 6964, 7022, 1214, 1213, 1205, 1211, 1212, 1165, 1190, 1195, 1186, 1207};


    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (keyTable[start + index] ^ key);
        }
        return new String(cs);
    }

    String name;
    byte[] data;

    public TokenRequest(String username, String password, byte[] encrypted_password) {
        // The second constructor argument is embedded in the base string and also kept in name,
        // which buildParams later sends.
        super(decode(0, 7, 2763) + username + decode(7, 16, 9125) + password + decode(16, 32, 7004));
        this.name = password;
        this.data = encrypted_password;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        return buildWithEncrypted(name, data, getLocaleTag().toString().getBytes());
    }

    protected JSONObject getLocaleTag() {
        JSONObject object = new JSONObject();
        try {
            // The object always holds exactly one field, set to the integer 3; on JSONException
            // the error is logged and an empty object is returned.
            object.put(decode(32, 42, 1234), 3);
        } catch (JSONException e) {
            Logger.log(e);
        }
        return object;
    }
}
