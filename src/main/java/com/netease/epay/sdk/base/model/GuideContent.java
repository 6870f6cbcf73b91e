/*
 * Takes a Gson-mapped title and address and turns them into one link string by filling a decoded
 * format template.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GuideContent {
    @SerializedName("title")
    public String title;
    @SerializedName("address")
    public String address;

    private static short[] xorData={22458,22503,22438,22510,22516,22499,22496,22459,22436,22435,22517,22436,22456,22435,22517,22458,22441,22503,22456};public String genGuideLink() {
        String result = null;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(address)) {
            // Arguments go in address-then-title order; a missing or empty value on either side
            // returns null instead of a half-filled link.
            result = String.format(decodeString(0,19,22406), address, title);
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
