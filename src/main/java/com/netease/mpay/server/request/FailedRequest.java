/*
 * Sends two string values to a request string assembled from three decoded fixed segments and two
 * caller-supplied parts. The reply body is ignored. Keys and segments come from decode over
 * encodedChars, and parseJson forwards to a parser that always yields null.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class FailedRequest extends ServerRequest {
    String firstValue;
    String secondValue;
    /**
     * The slices are contiguous: 0-7, 7-15, 15-32, 32-34, 34-39.
     */
    private static short[] encodedChars = new short[] {3278, 3206, 3200, 3212, 3204, 3218, 3278, 4407, 4471, 4458, 4476, 4477, 4458, 4459, 4407, 235, 180, 165, 189, 169, 161, 170, 176, 183, 235, 183, 173, 163, 170, 180, 165, 189, 521, 516, 2952, 2963, 2967, 2969, 2962};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }

    public FailedRequest(String firstPathPart, String firstValue, String secondValue, String secondPathPart) {
        // The string is built as segment, firstPathPart, segment, secondPathPart, segment, in that
        // order, and the two parts are inserted exactly as given. Unlike most requests here, the
        // first argument is 1.
        super(1, decode(0, 7, 3297) + firstPathPart + decode(7, 15, 4376) + secondPathPart + decode(15, 32, 196));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    protected Void parseResponse(Context context, JSONObject json) {
        // This always returns null, because the reply body is never inspected.
        return null;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        // The two keys are sent in the order of the constructor arguments.
        arrayList.add(new RequestKey(decode(32, 34, 608), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(34, 39, 3068), s));
        return arrayList;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) {
        // This forwards to parseResponse and so always returns null.
        return parseResponse(context, jso);
    }
}
