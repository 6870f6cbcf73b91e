/*
 * Bank-support query result whose toString emits the support list as JSON array text, one object
 * per bank carrying its id, name and card type under decoded keys.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBankInfo {
    public boolean ifShow;
    public String toastMsg;
    public ArrayList<SupportBanks> supportBanks;

    private static short[] xorData={29514,29513,29510,29507,29537,29516,23638,23637,23642,23647,23674,23637,23641,23633,23019,23017,23034,23020,23004,23025,23032,23021};@Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        // The null check sits in the loop condition, so a null list gives "[]" rather than an
        // exception.
        for (int i = 0; supportBanks != null && i < supportBanks.size(); i++){
            JSONObject json = new JSONObject();

            String bankId = supportBanks.get(i).bankId;
            // Values go through LogicUtil.jsonPut, which receives each raw value even when it is
            // null.
            LogicUtil.jsonPut(json, decodeString(0,6,29480), bankId);

            String bankName = supportBanks.get(i).bankName;
            LogicUtil.jsonPut(json, decodeString(6,14,23604), bankName);

            String cardType = supportBanks.get(i).cardType;
            LogicUtil.jsonPut(json, decodeString(14,22,22920), cardType);

            // Order follows the list: two banks produce a two-element array, with the first bank
            // first.
            jsonArray.put(json);
        }
        return jsonArray.toString();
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
