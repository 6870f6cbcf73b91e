/*
 * Four card-image links, two for valid and two for invalid cards, read from a JSON string by the
 * constructor.
 */
package com.netease.epay.sdk.base.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预付卡图片链接
 */
public class PrePayImage {
    public String appValidCardUrl;

    public String appInvalidCardUrl;

    public String sdkValidCardUrl;

    public String sdkInvalidCardUrl;

    private static short[] xorData={9385,9400,9400,9374,9385,9380,9377,9388,9355,9385,9402,9388,9373,9402,9380,4802,4819,4819,4842,4813,4821,4802,4815,4810,4807,4832,4802,4817,4807,4854,4817,4815,8513,8534,8537,8548,8531,8542,8539,8534,8561,8531,8512,8534,8551,8512,8542,2165,2146,2157,2127,2152,2160,2151,2154,2159,2146,2117,2151,2164,2146,2131,2164,2154};public PrePayImage(String jsonStr){
        // A null string leaves all four links null, without parsing.
        if(jsonStr!=null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A missing key yields an empty string from optString, not null.
                appValidCardUrl = json.optString(decodeString(0,15,9416));
                appInvalidCardUrl = json.optString(decodeString(15,32,4771));
                sdkValidCardUrl = json.optString(decodeString(32,47,8498));
                sdkInvalidCardUrl = json.optString(decodeString(47,64,2054));

            } catch (JSONException e) {
                // Malformed JSON throws from the JSONObject constructor before any field is set,
                // so the object is kept with all links null and only a stack trace marks the
                // failure.
                e.printStackTrace();
            }
        }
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
