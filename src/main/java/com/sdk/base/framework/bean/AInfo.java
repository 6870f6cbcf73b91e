/*
 * The app's part of a com.sdk request body: label, version code and name, package, signature MD5.
 */
package com.sdk.base.framework.bean;

import org.json.JSONObject;

public class AInfo {
    private String n;
    private int c;
    private String v;
    private String pk;
    private String md5;

    public void setN(String n) {
        this.n = n;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("n", n).put("c", c).put("v", v).put("pk", pk).put("md5", md5).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
