/*
 * The signed token of the GL risk check (Gson model): the product id and the sign that the GL
 * auth login takes.
 */
package com.netease.epay.sdk.risk.model;

public class GeneralTokenSign {
    public String pid;
    public String sign;
}
