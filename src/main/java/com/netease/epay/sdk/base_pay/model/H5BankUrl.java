/*
 * The online-bank page of an order (Gson model).
 */
package com.netease.epay.sdk.base_pay.model;

public class H5BankUrl {
    public String h5EbankUrl;
}
