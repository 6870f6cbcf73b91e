/*
 * Adds one request parameter holding encrypted JSON. The credentials, when set, and the fields
 * added by fillJson go into a JSONObject. That object's text is encrypted with key through
 * CryptoHelper, hex-encoded and added under a decoded name after the base class's leading
 * entry.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EncryptedRequest extends BaseRequest {

    private static short[] encoded = {3667, 3672, 3679, 3669, 3694, 3652, 3650,
            3668, 3651, 3694, 3672, 3669, 3000, 2995, 2996, 3006, 2949, 2990,
            2997, 2993, 3007, 2996, 2329, 2312, 2331, 2312, 2308, 2330};

    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * The constructor stores this array reference as given; it is used each time addParams runs.
     */
    byte[] key;

    protected EncryptedRequest(String eventName, String eventValue, byte[] key) {
        super(eventName, eventValue);
        this.key = key;
    }

    @Override
    void addParams(ArrayList<ListItem> params) {
        JSONObject json = new JSONObject();
        try {
            if (null != credentials) {
                json.put(decode(0, 12, 3633), credentials.username);
                json.put(decode(12, 22, 3034), credentials.password);
            }
            fillJson(json);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        String jsonStr = json.toString();
        if (null != jsonStr) {
            // the JSON payload is encrypted with the request key and then encoded
            jsonStr = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(jsonStr.getBytes(), this.key));
            params.add(new RequestKey(decode(22, 28, 2409), jsonStr));
        }
    }

    /**
     * Runs after the credential keys are put, so a subclass writing the same key replaces that
     * value.
     */
    abstract void fillJson(JSONObject loginJson) throws JSONException;
}
