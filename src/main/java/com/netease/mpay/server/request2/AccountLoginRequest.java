/*
 * Builds a login request whose base string places the username and the second constructor argument
 * between decoded fragments. Its form parameters come from buildWithEncrypted, which receives the
 * stored second argument, the encrypted bytes and a serialized JSON object. That JSON object
 * always carries the integer 25 and, when a Credentials value was given, its key and value as two
 * more fields.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.server.request.BaseRequest.Credentials;
import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginRequest extends BaseInfoTask {

    private static short[] keyTable = {1854, 1910, 1904, 1916, 1908, 1890, 1854, 13, 70, 71, 84, 75, 65, 71, 81, 13, 8306, 8232, 8238, 8248, 8239, 8238, 8306, 8255, 8228, 8194, 8242, 8252, 8232, 8233, 8245, 8303, 9944, 9947, 9939, 9949, 9946, 9963, 9920, 9933, 9924, 9937, 1144, 1139, 1140, 1150, 1093, 1135, 1129, 1151, 1128, 1093, 1139, 1150, 4504, 4499, 4500, 4510, 4517, 4494, 4501, 4497, 4511, 4500};


    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (keyTable[start + index] ^ key);
        }
        return new String(cs);
    }

    byte[] payload;
    String account;

    Credentials signInfo;


    /**
     * Delegates with no Credentials, so the JSON built later holds only the fixed integer field.
     */
    public AccountLoginRequest(String username, String password, byte[] encrypted_password) {
        this(username, password, encrypted_password, null);
    }

    public AccountLoginRequest(String username, String password, byte[] encrypted_password, Credentials signInfo) {
        // The base string joins three decoded keyTable slices (0–7, 7–16, 16–32) with the two
        // strings between them; the second argument, not the username, is what account keeps.
        super(decode(0, 7, 1809) + username + decode(7, 16, 34) + password + decode(16, 32, 8285));
        this.account = password;
        this.payload = encrypted_password;
        this.signInfo = signInfo;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // The JSON object is turned into text with toString and then into bytes with the platform
        // default charset.
        return buildWithEncrypted(account, payload, getLocaleTag().toString().getBytes());
    }

    protected JSONObject getLocaleTag() {
        JSONObject object = new JSONObject();
        try {
            object.put(decode(32, 42, 9908), 25);
            if (signInfo != null) {
                object.put(decode(42, 54, 1050), signInfo.username);
                object.put(decode(54, 64, 4602), signInfo.password);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
        return object;
    }
}
