/*
 * Promotion data whose amount is read as a BigDecimal, except that random promotions always report
 * a fixed decoded default amount.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import java.math.BigDecimal;

public class Promotion {
    public String promotionId;
    public String promotionType;
    public String promotionName;
    public String promotionAmount;
    public String msg;
    public String tag;
    public String deadline;
    public String showMsg;
    public String couponDesc;
    public boolean isMark;

    private static short[] xorData= {24929,24959,24929,24929,-12005,-12024,-12025,-12019,-12026,-12028,-11480,-11461,-11468,-11458,-11467,-11465};public static String RANDOM=decodeString(10,16,-11398);

    public boolean isRandom(){
        // TextUtils.equals accepts null, so a missing promotionType simply counts as not random.
        return TextUtils.equals(decodeString(4,10,-11959),promotionType);
    }

    public BigDecimal getAmount(){
        // The default is built from a decoded four-character string and reused both for random
        // promotions and when parsing fails.
        BigDecimal result= new BigDecimal(decodeString(0,4,24913));
        if(isRandom()){
            return result;
        }

        try{
            // For example "5.20" yields 5.20 with scale 2, while "abc" throws
            // NumberFormatException and falls back to the default.
            if(promotionAmount!=null){
                result=new BigDecimal(promotionAmount);
            }
        }catch (NumberFormatException e){
            result=new BigDecimal(decodeString(0,4,24913));
        }
        return result;
    }

    // XORs a slice of xorData with the given key
    private static String decodeString(int a,int b,int c){
        char[] s=new char[b-a];
        for(int i=0;i<b-a;i++){
            s[i]= (char) (xorData[a+i]^c);
        }
        return new String(s);
    }


}
