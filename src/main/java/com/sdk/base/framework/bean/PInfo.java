/*
 * The platform's part of a com.sdk request body: the operating system.
 */
package com.sdk.base.framework.bean;

import org.json.JSONObject;

public class PInfo {
    private String os;

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("os", os).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
