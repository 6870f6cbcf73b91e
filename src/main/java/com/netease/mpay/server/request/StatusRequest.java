/*
 * Reports a status with version and domain fields as a request with no result (Void). The
 * constructor gives ServerRequest a 1 and a fixed decoded string. buildParams sends the two
 * strings, then the status after mapStatus turns the local code into one of three values.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class StatusRequest extends ServerRequest<Void> {

    String title;
    String subtitle;
    int status;

    private static short[] encodedChars=new short[]
            {10038,10104,10089,10096,10038,10088,10091,10106,10102,10109,10108
                    ,10038,10108,10081,10093,10108,10091,10103,10104,10101,10054,10089,10104
                    ,10080,10054,10106,10104,10101,10101,10107,10104,10106,10098
                    ,2492,2464,2477,4988,4961,4983,4982,4961,4940,4986,4983
                    ,8849,8854,8835,8854,8855,8849};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public StatusRequest(String versionInfo, String domain, int status) {
        super(1, decode(0,33,10009));
        this.title = versionInfo;
        this.subtitle = domain;
        this.status = status;
    }

    // Maps the local status to the value reported to the server
    int mapStatus(int status) {
        switch (status) {
            case 0:
                return 1;
            case 1:
            case 4:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new RequestKey(decode(33,36,2505), title));
        items.add(new RequestKey(decode(36,44,4883), subtitle));
        // Sent as a decimal string of the mapped value, never the raw status.
        items.add(new RequestKey(decode(44,50,8930), String.valueOf(mapStatus(status))));
        return items;
    }
}
