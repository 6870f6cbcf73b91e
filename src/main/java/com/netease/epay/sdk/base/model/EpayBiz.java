/*
 * Holds a business type: an int code, a request value and a description; ORIGINAL_BIZ is a shared
 * instance with code -2, no request value and a decoded description.
 */
package com.netease.epay.sdk.base.model;

public class EpayBiz {
    /**
     * Statics initialize in text order, so xorData must stay above every field that calls
     * decodeString, or it is still null when that field is set.
     */
    private static short[] xorData={2321,2314,2319,2314,2315,2323,2314,-21717,-21719,-21726,-21713,-21728,-21697,-21738,-21711,-21726,-183,-181,-192,-179,-190,-163,-140,-173,-192};private static  String FORGET_PWD_BIZ_VAL=decodeString(16,25,-220);
    public static EpayBiz ORIGINAL_BIZ = new EpayBiz(-2, null, decodeString(0,7,0x964));
    private int type = -2;
    private String epayNetReqVal;
    private String dataPointDesp;

    public EpayBiz(int type, String epayNetReqVal, String dataPointDesp) {
        this.type = type;
        this.epayNetReqVal = epayNetReqVal;
        this.dataPointDesp = dataPointDesp;
    }

    public int type() {
        return type;
    }

    public String getDataPointDesp() {
        return dataPointDesp;
    }

    public String getEpayNetReqVal(boolean createIfNotExist) {
        // With true, this returns a string decoded afresh on each call and ignores the stored
        // field.
        return createIfNotExist ? decodeString(7,16,-21690) : epayNetReqVal;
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
