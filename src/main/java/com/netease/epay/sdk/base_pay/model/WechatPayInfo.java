/*
 * Gson-mapped model for a wallet pay option that tells the chooser whether it is usable, its
 * title, the server message and an optional fee label. Fixed texts, namely the usable status,
 * title, a fee threshold and a label template, are rebuilt by decodeString from one XOR-keyed
 * table, each slice with its own key.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class WechatPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;

    @SerializedName("promotionFee")
    public String promotionFee;

    @SerializedName("realFee")
    public String realFee;

    @SerializedName("msg")
    public String msg;

    private static short[] encodedChars={
        16288,21636,25188,-24152,-24095,-17269,12695,12737,24817,-24636,-28789,
        -23227,-29006,2195,2197,2179,2183,2180,2186,2179
    };
    
    /**
     * Uses the same XOR scheme as the other pay models, with end exclusive; the table is read in
     * the slices 0, 1 to 8, 9 to 12 and 13 to 19.
     */
    private static String decodeString(int start, int end, int key) {
        char[] ret=new char[end-start];
        for (int i=0;i<end-start;i++) {
            ret[i]=(char)(encodedChars[start+i]^key);
        }
        return new String(ret);
    }

    @SerializedName("fold")
    public boolean fold;

    @Override
    public boolean isUsable() {
        // The comparison is exact, so null, a different case or surrounding spaces all count as
        // unusable.
        return decodeString(13,20,2246).equals(useable);
    }

    @Override
    public String getDesp() {
        return msg;
    }
    
    @Override
    public String getTitle() {
        return decodeString(9,13,-16278);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        // Only shown when the real fee parses and exceeds the threshold
        if (!TextUtils.isEmpty(realFee)) {
            BigDecimal bigRealFee = null;
            try {
                // A malformed amount such as "12,5" throws NumberFormatException, which is logged
                // and leaves bigRealFee null, so no label is returned.
                bigRealFee = new BigDecimal(realFee);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // compareTo ignores scale, so a fee equal to the threshold in any notation, such as
            // "5" against "5.00", gives no label; only a strictly larger value does.
            if (bigRealFee != null && bigRealFee.compareTo(new BigDecimal(decodeString(0,1,16272))) > 0) {
            	// The unparsed realFee text, not the BigDecimal, fills the template, so the amount
            	// keeps the formatting the server sent.
            	Object[] os = new Object[]{realFee};
				return String.format(decodeString(1,9,12722), os);
            }
        }
        
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_wechat;
    }
}
