/*
 * Supplies parameters for a signed request: the superclass gets a decoded fixed path together with
 * the second constructor argument. addSubclassItems then adds two more items. The key argument is
 * stored in title and the title argument in subtitle. As a result, the key is sent under the first
 * decoded name, and the title goes both to the superclass and under the second name.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class PairItems extends SignedBaseParams{

    String title, subtitle;

    public PairItems(String key, String title) {
        super(decode(0, 29, 8842), title);
        this.title = key;
        this.subtitle = title;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        // The order is fixed: title comes first, then subtitle.
        list.add(new RequestKey(decode(29, 38, 2225), title));
        list.add(new RequestKey(decode(38, 42, 6302), subtitle));
    }

    static private short[] encodedChars = new short[]{8869, 8939, 8954, 8931, 8869, 8959, 8953, 8943, 8952, 8953, 8869, 8934, 8933, 8941, 8931, 8932, 8869, 8935, 8933, 8953, 8958,
            8933, 8932, 8943, 8869, 8939, 8959, 8958, 8930, 2261, 2260, 2247, 2264, 2258, 2260, 2286, 2264, 2261, 6397, 6385, 6394, 6395,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
