/*
 * The answer to one bridge command: a result code, its description, the command it answers and an
 * optional result object. Code 0 is success; the handlers use 1 for an unknown command or a
 * failed handler, 3 for bad input and 7 for a failed business step, or pass a server code on.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRep {
    /** Result code as text: "0" for success. */
    public String retCode;
    /** Description of the code; may be null. */
    public String retDesc;
    /** The command this answers. */
    public String command;
    /** Payload for the page; may be null. */
    public JSONObject result;

    public static FinanceRep createRep(int code, String command) {
        return createRep(String.valueOf(code), null, command);
    }

    public static FinanceRep createRep(int code, String desc, String command) {
        return createRep(String.valueOf(code), desc, command);
    }

    public static FinanceRep createRep(String code, String desc, String command) {
        FinanceRep rep = new FinanceRep();
        rep.retCode = code;
        rep.retDesc = desc;
        rep.command = command;
        return rep;
    }

    public boolean isSuccess() {
        return "0".equals(retCode);
    }

    /** The JSON the page receives. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("retCode", retCode);
            json.putOpt("retDesc", retDesc);
            json.putOpt("command", command);
            json.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
