/*
 * A payment chooser whose availability, description and bank id are filled from JSON through Gson
 * field names. Its title and label come from decodeString, and its description is the server
 * message. It gives no icon URL and supplies a default drawable instead.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class AbroadUnionPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;
    @SerializedName("msg")
    public String msg;
    @SerializedName("bankId")
    public String bankId;

    /**
     * Keeps its false default when the JSON omits the field.
     */
    @SerializedName("fold")
    public boolean fold = false;

    /**
     * Usable only when useable equals the text from decodeString(14, 21, 13931); a null useable
     * gives false.
     */
    @Override
    public boolean isUsable() {
        return decodeString(14,21,13931).equals(useable);
    }

    @Override
    public String getTitle() {
        return decodeString(8,14,-15050);
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public String getLabel() {
        return decodeString(0,8,14233);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union_abroad_pay;
    }

    private static short[] encodedChars = new short[]{31068, 21174, 21656, 23278, 28303, -23697, -16427, 25848, 20928, 17762, -28130, -17527, -24551, -29714, 13886, 13880, 13870, 13866, 13865, 13863, 13870};

    /**
     * Entries skip to returnSize-1 are combined with key by XOR. A negative key still works
     * because only the low 16 bits survive the char cast.
     */
    private static String decodeString(int skip,int returnSize,int key){
        char[] result = new char[returnSize - skip];

        for (int i = 0; i < returnSize - skip; i++)
        {
            result[i] = (char)(key ^ encodedChars[skip + i]);
        }

        return new String(result);
    }
}
