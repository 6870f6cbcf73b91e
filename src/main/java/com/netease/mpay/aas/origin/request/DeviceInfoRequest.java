/*
 * Builds a device-information request and reads its reply. The constructor hands BaseRequest a
 * fixed base string extended with a query string of the game id, version, uuid, adid and optional
 * address. buildHeaders adds fixed headers, an inherited signParams value and a quoted value that
 * carries the device model and SDK level. parseResponse reads four integers from the reply JSON
 * into a ParsedResult. Every literal is produced by the local decode from this class's own table.
 */
package com.netease.mpay.aas.origin.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceInfoRequest extends BaseRequest {
    public DeviceInfoRequest(String url, String uid, String game_id, String ver, String uuid, String adid, String address)
    {
        // The url argument goes to super unchanged. The fourth argument is always the decoded base
        // string with the query built from the remaining arguments.
        super(url,uid,0, buildSignedParams( decode( 0,17,2574),  game_id,  ver,  uuid,  adid,  address));
    }

    /**
     * The url parameter here is that decoded base string, not the constructor's url.
     */
    private static String buildSignedParams(String url, String game_id, String ver, String uuid, String adid, String address) {
        try {
            ArrayList<ListItem> items = new ArrayList<ListItem>();
            // The game id and address keys appear only when non-empty. ver, uuid and adid are
            // always added, even when null or empty.
            if (!TextUtils.isEmpty(game_id)) {
                items.add(new RequestKey(decode( 17,32,2908), game_id));
            }

            items.add(new RequestKey(decode( 32,38,8210), ver));
            items.add(new RequestKey(decode( 38,51,1461), uuid));
            items.add(new RequestKey(decode( 51,59,722), adid));
            if (!TextUtils.isEmpty(address)) {
                items.add(new RequestKey(decode( 59,67,7954), address));
            }
            // If building the query throws, the bare base string is returned with no query at all.
            return url + decode( 67,68,6519) + CommonUtils.buildQueryString(items);
        } catch (Exception e) {
            Logger.logError(e);
        }

        return url;
    }

    protected ParsedResult parseResponse(Context context, JSONObject json) {
        ParsedResult result = new ParsedResult();
        try {
            // optInt yields 0 for a missing or non-numeric key, so an absent field reads as 0
            // instead of failing.
            result.status = json.optInt(decode( 68,77,2663));
            result.action = json.optInt(decode( 77,86,7451));
            result.code = json.optInt(decode( 86,90,7281));
            result.type = json.optInt(decode( 90,97,4828));
        } catch (Exception e) {
            Logger.logError(e);
        }

        return result;
    }

    @Override
    public HashMap<String, String> buildHeaders(Context context){
        final String toquote= decode( 97,98,574);
        final String keyCookies= decode( 98,108,8024);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(decode( 108,120,2677),decode( 120,153,9858));
        headers.put(decode( 153,159,7574),decode( 159,175,623));
        String cookie=signParams();
        headers.put(decode( 175,188,8165),cookie);
        try {
            StringBuilder sb=new StringBuilder();
            // Segments are appended in the order 188–202, 207–208, 202–207, not in table order.
            // Keep that order when editing.
            sb.append(toquote).append(decode( 188,202,5473)).append(decode( 207,208,9548)).append(decode( 202,207,4313)).append(toquote);
            String builder_ver=Build.MODEL;
            String android_ver= String.valueOf(Build.VERSION.SDK_INT);
            sb.append(decode( 208,209,9541));
            // Models longer than 50 characters are cut to their first 50. A 60-character model
            // contributes only characters 0 to 49.
            if(builder_ver.length()<=50){
                sb.append(builder_ver);
            }else {
                String temp=CommonUtils.substringRange(builder_ver,0,50);
                sb.append(temp);
            }
            sb.append(decode( 209,210,503)).append(android_ver).append(decode( 210,211,9716));
            headers.put(keyCookies, sb.toString());
        }catch (Exception ex){
            // If building the value throws, the header still gets a fixed decoded value, so the
            // key is always present.
            headers.put(keyCookies, decode( 211,232,7316));
        }
        return headers;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) {
        return parseResponse(context, json);
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        return null;
    }

    /**
     * Read only by this class's decode. Each call site's slice bounds and mask are tied to this
     * exact layout.
     */
    private static short[] xorTable = {2593, 2669, 2658, 2663, 2667, 2656, 2682, 2641, 2687, 2683, 2667, 2684, 2679, 2641,
            2671, 2671, 2685, 2879, 2864, 2869, 2873, 2866, 2856, 2819, 2864, 2867, 2875, 2869, 2866, 2819, 2863, 2866,
            8289, 8310, 8313, 8295, 8315, 8310, 1497, 1498, 1490, 1500, 1499, 1514, 1494, 1501, 1492, 1499, 1499, 1488,
            1497, 674, 702, 691, 678, 692, 701, 672, 703, 8039, 8033, 8055, 8032, 8060, 8051, 8063, 8055, 6472, 2566,
            2566, 2580, 2616, 2560, 2578, 2574, 2563, 2562, 7546, 7548, 7550, 7492, 7529, 7546, 7541, 7548, 7550, 7186,
            7198, 7189, 7188, 4783, 4777, 4798, 4799, 4787, 4792, 4793, 542, 7949, 7979, 7997, 7978, 8053, 7993, 7999,
            7997, 7990, 7980, 2614, 2586, 2587, 2561, 2576, 2587, 2561, 2648, 2561, 2572, 2565, 2576, 9955, 9970, 9970,
            9966, 9963, 9953, 9955, 9974, 9963, 9965, 9964, 9901, 9978, 9903, 9973, 9973, 9973, 9903, 9956, 9965, 9968,
            9967, 9903, 9975, 9968, 9966, 9959, 9964, 9953, 9965, 9958, 9959, 9958, 7639, 7669, 7669, 7667, 7654, 7650,
            526, 543, 543, 515, 518, 524, 526, 539, 518, 512, 513, 576, 517, 540, 512, 513, 8125, 8136, 8102, 8073,
            8076, 8064, 8075, 8081, 8136, 8118, 8076, 8066, 8075, 5408, 5391, 5397, 5384, 5452, 5408, 5381, 5381, 5384,
            5378, 5397, 5384, 5390, 5391, 4328, 4343, 4329, 4343, 4329, 9571, 9581, 460, 9693, 7381, 7418, 7392, 7421,
            7353, 7381, 7408, 7408, 7421, 7415, 7392, 7421, 7419, 7418, 7355, 7413, 7333, 7354, 7332, 7354, 7332};

    /**
     * Works the same way as the other request classes' decode, but reads this class's own table.
     */
    private static String decode(int pos0, int pos1, int mask) {
        char[] temp = new char[pos1 - pos0];
        for (int i = 0; i < pos1 - pos0; i++) {
            temp[i] = (char) (xorTable[pos0 + i] ^ mask);
        }
        String target = new String(temp);
        return target;
    }
}
