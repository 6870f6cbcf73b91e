/*
 * A signed token of the risk check (Gson model).
 */
package com.netease.epay.sdk.risk.model;

public class GeneralTokenSign {
}
