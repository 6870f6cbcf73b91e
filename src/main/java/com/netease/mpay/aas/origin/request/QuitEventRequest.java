/*
 * An EventRequest for a quit event that adds the event's quit reason and online time to both forms
 * of the request. buildParams appends them as strings to the parent's parameter list, and toJson
 * puts them into the parent's JSON object. AasRequestTask sends EventRequest subclasses with the
 * toJson body, so that form is what goes out on that path.
 */
package com.netease.mpay.aas.origin.request;

import android.content.Context;

import com.netease.mpay.aas.origin.GameEvent;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitEventRequest extends EventRequest {
    public QuitEventRequest(String url,String uid,GameEvent event) {
        // The fixed 1 and the decoded string are passed to EventRequest, which keeps the event
        // available as the event field used below.
        super(url,uid,1, decode( 0,12,4480), event);
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Mutates the parent's list in place, so the parent must return a non-null list.
        ArrayList<ListItem> params = super.buildParams(context);
        // The string concatenation turns the number into its decimal text for the form parameter.
        String quitValue = "" + event.quitReason;
        String quitKey = decode( 12,23,6539);
        params.add(new RequestKey(quitKey, quitValue));
        String onlineTimeValue = "" + event.onlineTime;
        String onlineTimeKey = decode( 23,34,7718);
        params.add(new RequestKey(onlineTimeKey, onlineTimeValue));
        return params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Here the values are stored as JSON values rather than text.
            json.put(decode( 34,45,9246), event.quitReason);
            json.put(decode( 45,56,4053), event.onlineTime);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return json;
    }

    private static short[] xorTable = {4527, 4579, 4588, 4585, 4581, 4590, 4596, 4575, 4593, 4597, 4585, 4596, 6650, 6654,
            6626, 6655, 6612, 6649, 6638, 6634, 6648, 6628, 6629, 7753, 7752, 7754, 7759, 7752, 7747, 7801, 7762, 7759,
            7755, 7747, 9327, 9323, 9335, 9322, 9281, 9324, 9339, 9343, 9325, 9329, 9328, 4026, 4027, 4025, 4028, 4027,
            4016, 3978, 4001, 4028, 4024, 4016};

    private static String decode(int pos0, int pos1, int mask) {
        char[] temp = new char[pos1 - pos0];
        for (int i = 0; i < pos1 - pos0; i++) {
            temp[i] = (char) (xorTable[pos0 + i] ^ mask);
        }
        String target = new String(temp);
        return target;
    }
}
