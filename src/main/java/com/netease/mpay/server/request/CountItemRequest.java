/*
 * Sends three strings and an integer as keyed parameters. The class is typed as ServerRequest<Void>
 * and has no reply parser of its own. The request string and every key are decoded from
 * encodedChars at run time, and buildParams lists the values in constructor order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class CountItemRequest extends ServerRequest<Void> {
    /**
     * These fields are set only by the constructor and sent by buildParams.
     */
    String firstValue;
    String secondValue;
    String thirdValue;
    int count;
    /**
     * The slices are contiguous: 0-20, 20-29, 29-36, 36-41, 41-50.
     */
    private static short[] encodedChars = new short[] {2837, 2907, 2890, 2899, 2837, 2905, 2901, 2900, 2894, 2888, 2907, 2905, 2894, 2837, 2895, 2900, 2889, 2899, 2909, 2900, 5473, 5472, 5491, 5484, 5478, 5472, 5466, 5484, 5473, 5240, 5246, 5224, 5247, 5202, 5220, 5225, 8641, 8666, 8670, 8656, 8667, 8396, 8406, 8408, 8401, 8416, 8395, 8390, 8399, 8410};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }

    public CountItemRequest(String firstValue, String secondValue, String thirdValue, int count) {
        // The constructor passes 1 and the decoded 20-character string to ServerRequest.
        super(1, decode(0, 20, 2874));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.count = count;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        // The keys are added in the order of the constructor arguments.
        arrayList.add(new RequestKey(decode(20, 29, 5381), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(29, 36, 5133), s));
        s = thirdValue;
        arrayList.add(new RequestKey(decode(36, 41, 8629), s));
        // The count is sent as decimal text, so 0 becomes "0".
        s = String.valueOf(count);
        arrayList.add(new RequestKey(decode(41, 50, 8383), s));
        return arrayList;
    }
}
