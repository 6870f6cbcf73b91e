/*
 * Builds the largest signed parameter set. The constructor gives a decoded path and fifthValue to
 * SignedBaseParams and stores seven strings. addSubclassItems appends them as keyed items in a
 * fixed order after the base items. optionalValue is added only when non-empty, and rawValue is
 * never sent as given: it passes through ServerConfig.encode first.
 */
package com.netease.mpay.server.request;

import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

/**
 * 构造post数据
 */
public class SignedRequestParams extends SignedBaseParams {
    private static short[] encodedChars = {(short) 6948, (short) 7018, (short) 7035, (short) 7010, (short) 6948, (short) 7038, (short) 7032,
            (short) 7022, (short) 7033, (short) 7032, (short) 6948, (short) 7015, (short) 7012, (short) 7020, (short) 7010,
            (short) 7013, (short) 6948, (short) 7033, (short) 7022, (short) 7015, (short) 7018, (short) 7039, (short) 7022,
            (short) 6948, (short) 7037, (short) 7022, (short) 7033, (short) 7010, (short) 7021, (short) 7026, (short) 6996,
            (short) 7032, (short) 7014, (short) 7032, (short) 2985, (short) 2991, (short) 2979, (short) 2987, (short) 2961,
            (short) 2983, (short) 2986, (short) 3898, (short) 3899, (short) 3880, (short) 3895, (short) 3901, (short) 3899,
            (short) 3841, (short) 3895, (short) 3898, (short) 4063, (short) 4040, (short) 4033, (short) 4044, (short) 4057,
            (short) 4036, (short) 4034, (short) 4035, (short) 4082, (short) 4036, (short) 4041, (short) 5164, (short) 5170,
            (short) 5164, (short) 5180, (short) 5168, (short) 5179, (short) 5178, (short) 3338, (short) 3330, (short) 3342,
            (short) 3334, (short) 3331, (short) 8262, (short) 8257, (short) 8256, (short) 8300, (short) 8262, (short) 8279,
            (short) 8282, (short) 8279, (short) 3668, (short) 3671, (short) 3679, (short) 3665, (short) 3670, (short) 3687,
            (short) 3678, (short) 3671, (short) 3658,};

    /**
     * XORs encodedChars[from..to) with keyInt; for example, decode(0, 34, k) yields the 34-char
     * path.
     */
    private static String decode(int from, int to, int keyInt) {
        char key = (char) keyInt;
        char[] chs = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            chs[i] = ((char) (encodedChars[from + i] ^ key));
        }
        return new String(chs);
    }

    private String firstValue;

    private String secondValue;

    private String thirdValue;

    private String fourthValue;

    private String fifthValue;

    /**
     * Sent only when TextUtils.isEmpty is false. Both null and a zero-length string leave its key
     * out of the list entirely.
     */
    private String optionalValue;

    /**
     * Kept unencoded until addSubclassItems runs, which encodes it anew on each call.
     */
    private String rawValue;

    public SignedRequestParams(String firstValue, String secondValue, String thirdValue,
                               String fourthValue, String fifthValue, String optionalValue, String rawValue) {
        // fifthValue is given to the base with the path and is also stored, so it is sent a second
        // time as the fifth subclass item.
        super(decode(0, 34, (char) 6923), fifthValue);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.optionalValue = optionalValue;
        this.rawValue = rawValue;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {
        // Items go in as first, second, third, fourth and fifth, then the optional item, then the
        // encoded raw value last.
        items.add(new RequestKey(decode(34, 41, (char) 3022), firstValue));
        items.add(new RequestKey(decode(41, 50, (char) 3934), secondValue));
        items.add(new RequestKey(decode(50, 61, (char) 4013), thirdValue));
        items.add(new RequestKey(decode(61, 68, (char) 5215), fourthValue));
        items.add(new RequestKey(decode(68, 73, (char) 3439), fifthValue));
        if (!TextUtils.isEmpty(optionalValue)) {
            items.add(new RequestKey(decode(73, 81, (char) 8243), optionalValue));
        }

        // rawValue goes through ServerConfig.encode whatever its content, and only the result
        // becomes the item value.
        String encoded = ServerConfig.encode(rawValue);
        items.add(new RequestKey(decode(81, 90, (char) 3640), encoded));
    }
}
