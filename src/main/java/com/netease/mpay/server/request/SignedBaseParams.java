/*
 * Base for the parameter builders here. When the inherited paramPair is set, addParams adds its
 * first and second parts under decoded keys. It then always calls addSubclassItems, so each
 * subclass's items follow the pair items in the same list.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public abstract class SignedBaseParams extends BaseRequest {
    private static short[] encodedChars = {(short) 801, (short) 810, (short) 813, (short) 807, (short) 796, (short) 822, (short) 816,
            (short) 806, (short) 817, (short) 796, (short) 810, (short) 807, (short) 8464, (short) 8475, (short) 8476,
            (short) 8470, (short) 8493, (short) 8454, (short) 8477, (short) 8473, (short) 8471, (short) 8476,};

    /**
     * XORs the chars of encodedChars in [from, to) with keyInt; decode(0, 12, k) gives 12 chars.
     */
    private static String decode(int from, int to, int keyInt) {
        char key = (char) keyInt;
        char[] chs = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            chs[i] = ((char) (encodedChars[from + i] ^ key));
        }
        return new String(chs);
    }

    // The device id the requests carry, as DeviceIdProvider worked it out with a context.
    public static String getDeviceId() {
        return com.netease.mpay.widget.DeviceIdProvider.getCachedDeviceId();
    }

    /**
     * Called only from addParams, after the pair items, so subclasses append and never see an
     * empty list when paramPair is set.
     */
    abstract void addSubclassItems(ArrayList<ListItem> items);

    protected SignedBaseParams(int method, String path) {
        super(method, path);
    }


    /**
     * All three subclasses shown use this form, each passing a decoded path and one of its own
     * values.
     */
    protected SignedBaseParams(String path, String value) {
        super(path, value);
    }

    @Override
    void addParams(ArrayList<ListItem> items) {
        // A null paramPair adds nothing here, but the subclass items are still added.
        if (paramPair != null) {
            items.add(new RequestKey(decode(0, 12, (char) 835), paramPair.first));
            items.add(new RequestKey(decode(12, 22, (char) 8562), paramPair.second));
        }
        addSubclassItems(items);
    }
}
