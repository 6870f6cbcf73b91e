/*
 * Requests a detail record and turns one nested JSON object of the reply into a DetailResponse
 * whose fields may each be absent. Source lets the caller choose which ServerConfig environment
 * is resolved and sent; the three subclasses differ only in the single Environment they pass to
 * ServerConfig.resolve. The constructor builds the request string from the game id, the device id
 * and the access token. buildParams sends the label and the resolved source. parseJson forwards to
 * parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.DetailResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailRequest extends ServerRequest {

    private Source source;
    private String label;

    /**
     * Strategy for the value sent under the second parameter key; source() is called from
     * buildParams when the parameters are built, not at construction.
     */
    public static abstract class Source {
        abstract String source();
    }

    public static class DeviceSource extends Source {
        @Override
        String source() {
            return ServerConfig.resolve(new ServerConfig.Environment[]{ServerConfig.Environment.DEVICE});
        }
    }

    public static class ServerSource extends Source {
        @Override
        String source() {
            return ServerConfig.resolve(new ServerConfig.Environment[]{ServerConfig.Environment.SERVER});
        }
    }

    public static class ClientSource extends Source {
        @Override
        String source() {
            return ServerConfig.resolve(new ServerConfig.Environment[]{ServerConfig.Environment.CLIENT});
        }
    }

    public AccountDetailRequest(String gameId, String deviceId, String accessToken, String label, Source source) {
        super(0, S(0, 7, 91) + gameId + S(7, 16, 7675) + deviceId + S(16, 23, 2841) + accessToken + S(23, 28, 1727));
        // source must be non-null, because buildParams calls source.source() without a check and
        // would throw NullPointerException.
        this.source = source;
        this.label = label;
    }

    protected DetailResponse parseResponse(final Context context, final JSONObject response) throws JSONException {
        DetailResponse result = new DetailResponse();
        // Every field below is read from this nested object, not from the top level of the reply.
        JSONObject r = getObject(response, S(28, 32, 3252));

        result.text = optStringOrNull(r, S(32, 40, 7997));
        result.detail = optStringOrNull(r, S(40, 46, 9925));

        // Integer fields are read with getInt inside try, so a missing or non-numeric value
        // becomes null instead of failing the parse; null keeps "absent" distinct from any number,
        // including 0.
        try {
            result.code = getInt(r, S(46, 59, 3144));
        } catch (JSONException ex) {
            result.code = null;
        }
        result.flag = optBooleanDefault(r, S(59, 82, 5185));

        try {
            // Only the value 1 maps to true: 1 gives true, 0 or 2 give false, and a missing or
            // non-integer value gives null, so this field has three states.
            result.enabled = 1 == getInt(r, S(82, 97, 4731));
        } catch (JSONException ex) {
            result.enabled = null;
        }

        try {
            result.extraCode = getInt(r, S(97, 119, 3120));
        } catch (JSONException ex) {
            result.extraCode = null;
        }

        try {
            // Unlike flag above, which uses optBoolean, this field is left null when the key is
            // missing or not a boolean, so callers must handle null.
            result.checked = getBoolean(r, S(119, 127, 2680));
        } catch (JSONException ex) {
            result.checked = null;
        }

        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(S(127, 132, 9247), label));
        // The source is resolved here, so the request reflects the ServerConfig state at the time
        // parameters are built, not the state at construction.
        list.add(new RequestKey(S(132, 142, 2311), source.source()));

        return list;
    }

    private static short[] encodedChars = {116,60,58,54,62,40,116,7636,7583,7582,7565,7570,7576,7582,7560,7636,2870,2924,2922,2940,2923,2922,2870,1680,1750,1745,1753,1744,3265,3271,3281,3270,8019,8020,8030,8022,8019,8028,8016,8024,9892,9907,9892,9905,9892,9911,3117,3115,3113,3130,3116,3095,3114,3113,3108,3113,3110,3115,3117,5154,5166,5167,5159,5160,5171,5164,5150,5171,5156,5152,5165,5167,5152,5164,5156,5150,5170,5173,5152,5173,5172,5170,4617,4638,4634,4631,4629,4634,4630,4638,4644,4616,4623,4634,4623,4622,4616,3138,3157,3153,3164,3166,3153,3165,3157,3183,3142,3157,3138,3161,3158,3145,3183,3139,3140,3153,3140,3141,3139,2582,2589,2589,2588,2599,2585,2585,2571,9323,9328,9332,9338,9329,2408,2423,2419,2392,2401,2414,2402,2411,2403,2420};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
        return new String(chars);
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) throws JSONException {
        return parseResponse(context,jsonObject);
    }
}
