/*
 * Defines a bind request that sends name, value, type4, code and extra as five form parameters.
 * The URL is built from uri and sig placed between decoded segments. parseJson hands the reply to
 * parseResult, which only checks it and produces no data. A reply counts as success only when a
 * nested object exists and holds integer 1 under a decoded key. Because the class extends
 * ServerRequest with no type argument, parseJson returns a plain Object.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequest extends ServerRequest {

    /**
     * All five values are stored as given at construction and are read only by buildParams.
     */
    String name, value, code, extra;
    int type4;

    public BindRequest(String uri, String name, String value, String sig, int type4, String code, String extra) {
        super(1, decode(0, 7, 3925) + uri + decode(7, 15, 781) + sig + decode(15, 35, 7514));
        this.name = name;
        this.value = value;
        this.type4 = type4;
        this.code = code;
        this.extra = extra;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) throws JSONException {
        return parseResult(context, jso);
    }

    protected Void parseResult(Context context, JSONObject jso) throws JSONException {
        JSONObject data = optObject(jso, decode(35, 40, 443));
        // A missing nested object, or any value other than 1, falls through to the throw, so 0 or
        // 2 both count as failure.
        if(data != null && 1 == optIntDefault(data, decode(40, 46, 8677))) {
            return null;
        }
        // The exception carries an empty message, so a caller cannot tell a missing object from a
        // wrong value.
        throw new JSONException("");
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(46, 48, 6603), name));
        reqData.add(new RequestKey(decode(48, 53, 4755), value));
        // Concatenating with "" turns the int into its decimal string, so 3 is sent as "3" and -1
        // as "-1".
        reqData.add(new RequestKey(decode(53, 66, 8615), type4 + ""));
        // code and extra are added with no emptiness check, unlike the optional extra in
        // BasicItemsRequest.
        reqData.add(new RequestKey(decode(66, 74, 7673), code));
        reqData.add(new RequestKey(decode(74, 82, 2403), extra));
        return reqData;
    }

    static private short[] encodedChars = new short[]{
            3962, 3890, 3892, 3896, 3888, 3878, 3962, 802, 866, 895, 873, 872, 895, 894, 802, 7541,
            7466, 7483, 7459, 7479, 7487, 7476, 7470, 7465, 7541, 7479, 7477, 7480, 7475, 7478, 7487, 7481, 7483, 7464,
            7486, 468, 457, 479, 478, 457, 8598, 8593, 8580, 8593, 8592, 8598, 6562, 6575, 4839, 4860, 4856, 4854, 4861,
            8660, 8642, 8651, 8642, 8644, 8659, 8696, 8646, 8650, 8648, 8658, 8649, 8659, 7578, 7576, 7563, 7581, 7575,
            7564, 7572, 7624, 2304, 2306, 2321, 2311, 2317, 2326, 2318, 2385,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
