/*
 * The part of a KInfo that goes into a request body.
 */
package com.sdk.base.framework.bean;

import org.json.JSONObject;

public class MobileKInfo {
    private String ie;
    private String is;
    private String m;
    private boolean idfd;

    public void setIe(String ie) {
        this.ie = ie;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setIdfd(boolean idfd) {
        this.idfd = idfd;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("ie", ie).put("is", is).put("m", m).put("idfd", idfd).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
