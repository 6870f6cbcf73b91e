/*
 * An EventRequest that reports the event's online time. toJson adds the online time plus a
 * constant flag of 1 to the parent's JSON. buildParams adds the online time as text plus a second
 * key with a fixed one-character value. Keys and the fixed value come from the local decode over
 * this class's table.
 */
package com.netease.mpay.aas.origin.request;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.GameEvent;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTimeRequest extends EventRequest {

    public OnlineTimeRequest(String url, String uid,GameEvent event) {
        // The fixed 1 and the decoded string are passed to EventRequest along with the event.
        super(url,uid,1,decode( 0,14,3459), event);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(decode( 39,50,1801), event.onlineTime);
            // The flag is always the number 1, whatever the event holds.
            json.put(decode( 50,63,4370), 1);
        } catch (JSONException e) {
            // A failure here still returns the object with whatever fields were already added.
            Logger.logError(e);
        }

        return json;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Extends the parent's list in place, so the parent must return a non-null list.
        ArrayList<ListItem> params = super.buildParams(context);
        String onlineTimeValue = "" + event.onlineTime;
        String onlineTimeKey = decode( 14,25,7971);
        params.add(new RequestKey(onlineTimeKey, onlineTimeValue));
        String eventTypeKey = decode( 25,38,1284);
        // A fixed one-character value, the same on every call.
        String eventTypeValue = decode( 38,39,9597);
        params.add(new RequestKey(eventTypeKey, eventTypeValue));
        return params;
    }

    private static short[] xorTable = {3500, 3552, 3567, 3562, 3558, 3565, 3575, 3548, 3575, 3562, 3566, 3562, 3565, 3556,
            8012, 8013, 8015, 8010, 8013, 8006, 8060, 8023, 8010, 8014, 8006, 1392, 1389, 1385, 1389, 1386, 1379, 1371,
            1398, 1377, 1381, 1399, 1387, 1386, 9548, 1894, 1895, 1893, 1888, 1895, 1900, 1878, 1917, 1888, 1892, 1900,
            4454, 4475, 4479, 4475, 4476, 4469, 4429, 4448, 4471, 4467, 4449, 4477, 4476};

    private static String decode(int pos0, int pos1, int mask) {
        char[] temp = new char[pos1 - pos0];
        for (int i = 0; i < pos1 - pos0; i++) {
            temp[i] = (char) (xorTable[pos0 + i] ^ mask);
        }
        String target = new String(temp);
        return target;
    }
}
