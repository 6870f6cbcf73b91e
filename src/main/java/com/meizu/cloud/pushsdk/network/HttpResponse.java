/*
 * Holds the status code and body text of one finished HTTP exchange, both fixed at construction,
 * and renders them for logging as a label followed by a JSON object.
 */
package com.meizu.cloud.pushsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;
    private static short[] encodedChars = new short[] { 18161, 18173, 18166, 18167, 19026, 19039, 19028, 19017, 18648, 18637, 18662, 18679, 18641, 18662, 18672, 18675, 18668, 18669, 18672, 18662, 18654, 18595 };

    private static String decodeString(int n, int n2, int n3) {
        char[] array = new char[n2 - n];

        for (int i = 0; i < n2 - n; i++)
            array[i] = (char) (encodedChars[n + i] ^ n3);

        return new String(array);
    }

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject filpped = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null body leaves only the
            // status code in the output.
            filpped.put(decodeString(0, 4, 18066), statusCode);
            filpped.put(decodeString(4, 8, 18992), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decodeString(8, 22, 18563) + filpped.toString();
    }
}
