/*
 * Posts a mobile number, email, code and password to a fixed path through SignedBaseParams. Only
 * the subclass fields live here: the constructor passes flag 1 and the decoded path to the parent,
 * and addSubclassItems appends this class's items to the list the parent hands it.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class MobileEmailBindRequest extends SignedBaseParams {
    private static short[] DATA = {768, 846, 863, 838, 768, 858, 860, 842, 861, 860, 768, 835, 832, 840, 838, 833, 768,
            859, 838, 836, 859, 832, 836, 880, 844, 835, 832, 858, 843, 768, 846, 858, 859, 839, 6472, 6473, 6490, 6469,
            6479, 6473, 6515, 6469, 6472, 8230, 8228, 8228, 8226, 8244, 8244, 8216, 8243, 8232, 8236, 8226, 8233, 6953,
            6968, 6970, 6962, 6968, 6974, 6972, 6918, 6967, 6968, 6964, 6972, 8302, 8297, 8296, 8260, 8302, 8319, 8306,
            8319};

    String mobile;
    String email;
    String code;
    String password;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public MobileEmailBindRequest(String mobile, String email, String code, String password) {
        // decode(0, 34, 815) yields the 34-character path.
        super(1, decode(0, 34, 815));
        this.mobile = mobile;
        this.email = email;
        this.code = code;
        this.password = password;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> params) {
        // All values are added even when null or empty.
        params.add(new RequestKey(decode(34, 43, 6444), mobile));
        params.add(new RequestKey(decode(43, 55, 8263), email));
        params.add(new RequestKey(decode(55, 67, 7001), code));
        params.add(new RequestKey(decode(67, 75, 8219), password));
        params.add(new RequestKey(decode(67, 75, 8219), password));
    }
}
