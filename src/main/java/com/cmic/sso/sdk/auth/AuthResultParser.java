/*
 * Turns a result code and its text into the answer JSON that AuthnHelper hands to listeners:
 * {"resultCode": code, "desc": text}.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public class AuthResultParser {
    public static JSONObject parse(String resultCode, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
