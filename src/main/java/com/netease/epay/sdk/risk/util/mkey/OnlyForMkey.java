/*
 * The mobile key check of the risk flow.
 */
package com.netease.epay.sdk.risk.util.mkey;

public class OnlyForMkey {
}
