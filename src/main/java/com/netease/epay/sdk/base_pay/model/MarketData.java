/*
 * The advert shown under the pay table and the add-card page (Gson model).
 */
package com.netease.epay.sdk.base_pay.model;

public class MarketData {
    public String title;
    public String desc;
}
