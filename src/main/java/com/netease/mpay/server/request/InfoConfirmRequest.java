/*
 * Sends a confirmation of title, name, code and an optional note to a fixed path. It is typed
 * ServerRequest<Void> and overrides no parser here, so any reply handling is left entirely to the
 * base class. The four fields are set once in the constructor and read only by buildParams.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class InfoConfirmRequest extends ServerRequest<Void> {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {4417, 4367, 4382, 4359, 4417, 4379, 4381, 4363, 4380, 4381, 4417, 4354, 4353, 4361,
            4359, 4352, 4417, 4355, 4353, 4364, 4359, 4354, 4363, 4417, 4381, 4363, 4378, 4401, 4382, 4377, 4362, 1501,
            1500, 1487, 1488, 1498, 1500, 1510, 1488, 1501, 4691, 4680, 4684, 4674, 4681, 9854, 9839, 9853, 9853, 9849,
            9825, 9852, 9834, 8136, 8143, 8142, 8162, 8136, 8153, 8148, 8153};

    String title;
    String name;
    String code;
    String note;

    // Unmasks ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public InfoConfirmRequest(String title, String name, String code, String note) {
        // Passes method code 1 and a fixed 31-character path to the base class. The fields are not
        // part of the path.
        super(1, decode(0, 31, 4462));

        this.title = title;
        this.name = name;
        this.code = code;
        this.note = note;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){

        ArrayList<ListItem> urlParams = new ArrayList<>();
        // The first three parameters are always sent, in this order, whatever their values, null
        // included.
        urlParams.add(new RequestKey(decode(31, 40, 1465), this.title));
        urlParams.add(new RequestKey(decode(40, 45, 4647), this.name));
        urlParams.add(new RequestKey(decode(45, 53, 9742), this.code));
        // The note is appended only when it is non-null and non-empty, so callers can pass null to
        // omit it.
        if(!TextUtils.isEmpty(note)) {
            urlParams.add(new RequestKey(decode(53, 61, 8125), note));
        }
        return urlParams;
    }
}
