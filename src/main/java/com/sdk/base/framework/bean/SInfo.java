/*
 * The SDK's part of a com.sdk request body: name, version code and name, channel mark.
 */
package com.sdk.base.framework.bean;

import org.json.JSONObject;

public class SInfo {
    private String n;
    private int c;
    private String v;
    private String cm;

    public void setN(String n) {
        this.n = n;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("n", n).put("c", c).put("v", v).put("cm", cm).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
