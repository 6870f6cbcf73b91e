/*
 * Gson-mapped model of a card-network pay option in the chooser. Its usable state and title are
 * rebuilt by XORing slices of a small table with per-call keys.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class UnionPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    @SerializedName("advertising")
    public String advertising;

    @SerializedName("fold")
    public boolean fold;

    @Override
    public boolean isUsable() {
        // Usable only when the server's useable string exactly equals the text decoded from
        // entries 2 to 8; a null value never matches.
        return decodeString(2,9,5018).equals(useable);
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public String getTitle() {
        // Decoded again from the first two table entries on every call.
        return decodeString(0,2,-5988);
    }

    @Override
    public String getIconUrl() {
        // No remote icon or label is offered, so the default drawable is the only image this model
        // supplies.
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union;
    }
    
    /**
     * Declared after the methods that read it, but static initialisation completes before any
     * instance call can reach decodeString.
     */
    private static short[] encodedChars={
        31850,26824,5071,5065,5087,5083,5080,5078,5087
    };
    
    private static String decodeString(int start, int end, int key) {
        char[] ret=new char[end-start];
        for (int i=0;i<end-start;i++) {
            ret[i]=(char)(encodedChars[start+i]^key);
        }
        return new String(ret);
    }
}
