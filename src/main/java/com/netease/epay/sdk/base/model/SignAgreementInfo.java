/*
 * Exposes an agreement title and address as a two-key JSON object; toString renders that object as
 * text.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class SignAgreementInfo {

    public String agreementTitle;

    public String agreementAddress;

    private static short[] xorData={-29835,-29837,-29850,-29839,-29839,-29831,-29839,-29830,-29856,-29888,-29827,-29856,-29832,-29839,-19321,-19327,-19308,-19325,-19325,-19317,-19325,-19320,-19310,-19289,-19326,-19326,-19308,-19325,-19307,-19307};@Override
    public String toString() {
        // A fresh JSONObject is built on every call, so later field changes always show in the
        // output.
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject retStr = new JSONObject();
        // Each field is read into a local and passed to LogicUtil.jsonPut under its own decoded
        // key, title first and then address.
        String agreementTitle = this.agreementTitle;
        LogicUtil.jsonPut(retStr, decodeString(0,14,-29932), agreementTitle);
        String agreementAddress = this.agreementAddress;
        LogicUtil.jsonPut(retStr, decodeString(14,30,-19226), agreementAddress);
        return retStr;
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
