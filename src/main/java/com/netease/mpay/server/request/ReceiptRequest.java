/*
 * Asks for a receipt for an item id and an app product id, and reads the receipt id and data from
 * the reply. The constructor gives ServerRequest a 0 and a fixed decoded string. buildParams sends
 * the two stored values in order, and parseJson passes the reply to parseReceipt. Both receipt
 * fields are optional and can come back null. Only missing parent objects cause a JSONException.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.ReceiptResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptRequest extends ServerRequest {

    String primaryValue;
    String secondaryValue;

    private static short[] encodedChars=new short[]
            {3932,3858,3843,3866,3932,3842,3841,3856,3868,3863,3862,3932
                    ,3840,3856,3858,3869,3884,3862,3851,3847
                    ,3862,3841,3869,3858,3871,4041,4042,4059
                    ,4055,4060,4061,4071,4049,4054,4062,4055,8856,8862,8850,8858
                    ,5138,5149,5137,5145,4180,4183,4166,4170,4161,4160,4218,4166
                    ,4173,4164,4171,4171,4160,4169,4218,4171,4164,4168
                    ,4160,6126,6130,6143,4204,4209,4199,4198,4209,4188,4202,4199};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public ReceiptRequest(String itemId, String appProductId) {
        super(0, decode(0,25,3955));
        this.primaryValue = itemId;
        this.secondaryValue = appProductId;
    }

    protected ReceiptResponse parseReceipt(Context context, JSONObject response) throws JSONException {
        ReceiptResponse receiptResponse = new ReceiptResponse();
        // The data object lies two levels deep: the outer object must exist before the inner one
        // is looked up, and a missing object at either level throws.
        JSONObject data = getObject(getObject(response, decode(25,36,4024)), decode(36,40,8959));
        receiptResponse.receiptId = optStringOrNull(data, decode(40,44,5244));
        receiptResponse.receiptData = optStringOrNull(data,decode(44,63,4133));
        return receiptResponse;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        // The item id is sent first, then the app product id; neither is checked for null.
        items.add(new RequestKey(decode(63,66,6043), primaryValue));
        items.add(new RequestKey(decode(66,74,4099), secondaryValue));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseReceipt(context, response);
    }
}
