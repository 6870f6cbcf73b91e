/*
 * Reports version, domain and address details with an optional value, optional free-form JSON and
 * a success flag. Unlike the order requests, it passes 1 as the first argument to ServerRequest and
 * types it as Void, so there is no parseJson here. buildParams always adds the three fixed fields
 * and the flag parameter. The mac value and the JSON keys are added only when present.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ExtraInfoRequest extends ServerRequest<Void> {

    String title;
    String subtitle;
    String detail;
    String extraText;
    String extraJson;
    boolean flag;


    private static short[] encodedChars=new short[]
            {6009,5943,5926,5951,6009,5927,5924,5941,5945,5938,5939,6009,5941
                    ,5945,5944,5936,5951,5924,5947,5897
                    ,5946,5945,5937,5951,5944,5501,5501,5473,5484,1946,1947,1928,1943
                    ,1949,1947,1953,1943,1946,8726,8717,8713,8711,8716,8616,8633
                    ,8628,8633,8399,1681,7588,7614,7570,7615,7592,7584,7592
                    ,7584,7599,7592,7615};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public ExtraInfoRequest(String versionInfo, String domain, String ip, String mac, String token, boolean success) {
        super(1, decode(0,25,5974));
        this.title = versionInfo;
        this.subtitle = domain;
        this.detail = ip;
        this.extraText = mac;
        this.extraJson = token;
        this.flag = success;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new RequestKey(decode(25,29,5384), title));
        items.add(new RequestKey(decode(29,38,2046), subtitle));
        items.add(new RequestKey(decode(38,43,8802), detail));
        // Left out entirely when mac is null or empty, rather than sent as an empty value.
        if (!TextUtils.isEmpty(extraText))
            items.add(new RequestKey(decode(43,47,8669), extraText));
        // Each top-level key of extraJson becomes its own parameter, with value.toString(), so
        // nested objects or arrays are sent as JSON text. These keys are added next to the fixed
        // ones, so a duplicate name appears twice in the list.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject json = new JSONObject(extraJson);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = json.get(key);
                    if (value != null) {
                        items.add(new RequestKey(key, value.toString()));
                    }
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        // The flag picks one of two single-char decoded values, sent last under its own key.
        String flagValue = flag ? decode(47,48,8446) : decode(48,49,1697);
        items.add(new RequestKey(decode(49,60,7629), flagValue));
        return items;
    }
}
