/*
 * Classifies an app-activation string by which fixed substrings it contains: mapActivateStatus
 * yields a code from 1 to 4, and hasAppActive gives a yes or no from two other substrings.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

public class General {
    public boolean hasSilentCheck;
    public boolean isAuthVerify;
    public String appActive;

    private static short[] xorData={-3296,-3273,-6690,-6690,-6696,-28701,-28684,-19480,-19480,-19474,13547,13564,27377,27377,27383};private static  String APP_DS =decodeString(10,12,13487);private static  String APP_JJL =decodeString(12,15,27323);
    public static int mapActivateStatus(String appActiveStr) {
        int result;
        // TextUtils.isEmpty treats null and "" alike, so both map to 4, the same code as a string
        // with neither substring.
        if(TextUtils.isEmpty(appActiveStr)) result=4;
        else if(appActiveStr.contains(decodeString(5,7,-28761)) && appActiveStr.contains(decodeString(7,10,-19550))) result=3;
        else if(appActiveStr.contains(decodeString(5,7,-28761))) result=1;
        else if(appActiveStr.contains(decodeString(7,10,-19550))) result=2;
        else result=4;
        return result;
    }

    public static boolean hasAppActive(String appActiveStr){
        return !TextUtils.isEmpty(appActiveStr) && (appActiveStr.contains(decodeString(0,2,-3228)) || appActiveStr.contains(decodeString(2,5,-6764)));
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
