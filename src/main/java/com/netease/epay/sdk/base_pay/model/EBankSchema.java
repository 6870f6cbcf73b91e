/*
 * The app jump scheme of an online bank (Gson model).
 */
package com.netease.epay.sdk.base_pay.model;

public class EBankSchema {
    public String schema;
}
