/*
 * Fetches a list of entries and splits each one into an app entry and, when present, an account
 * cache entry. The constructor builds the request string by interleaving decoded pieces with t, o
 * and p. It keeps p for tagging the parsed result and sends ch as the only parameter. parseJson
 * forwards to parseResponse, which fills one ListResponse from a JSON array in the reply.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.server.response.ListResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRequest extends ServerRequest {

    String first;
    String second;

    public ListRequest(String t, String o, String p, String ch) {

        // p is used twice: inside this string and as the id stamped on the parsed app cache.
        super(0, S(0, 7, 1187) + t + S(7, 16, 6058) + o + S(16, 23, 7772) + p + S(23, 35, 5309));
        first = p;
        second = ch;
    }

    protected ListResponse parseResponse(final Context context, final JSONObject response)
            throws JSONException {
        ListResponse r = new ListResponse();

        // The id comes from the constructor, not from the reply, so it is set even when the array
        // is empty.
        r.appCache.id = first;

        JSONArray array = getArray(response, S(35, 46, 4881));
        // Nothing here catches JSONException, so a missing array or a bad element aborts the whole
        // parse instead of skipping that element.
        for (int i = 0; i < array.length(); ++i) {
            JSONObject obj = getObjectAt(array, i);
            final AppCache.AppEntry appData = new AppCache.AppEntry(obj);
            r.appCache.entries.add(appData);

            // The nested object is optional: an element without it still gets an app entry but no
            // account entry. Account entries are keyed by the id of the app entry parsed just
            // above.
            JSONObject device = optObject(obj, S(46, 53, 2634));
            if (null != device) {
                r.accountCache.entries.put(appData.id, new AccountCache.CacheEntry(device));
            }
        }
        return r;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();

        list.add(new RequestKey(S(53, 58, 6698), second));

        return list;
    }

    private static short[] encodedChars = {1164,1220,1218,1230,1222,1232,1164,6021,6094,6095,6108,6083,6089,6095,6105,6021,7795,7721,7727,7737,7726,7727,7795,5266,5320,5326,5336,5327,5346,5342,5336,5331,5321,5336,5327,4964,4962,4980,4963,4942,4978,4980,4991,4965,4980,4963,2623,2618,2606,2603,2622,2607,2617,6750,6725,6721,6735,6724};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        // All slices share one table back to back, so changing the length of one slice shifts the
        // offsets of every later call.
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
