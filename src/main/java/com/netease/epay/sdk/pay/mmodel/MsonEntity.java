/*
 * The two string fields that MsonUtil.convert reads from one JSON object; the rest of the object
 * is skipped.
 */
package com.netease.epay.sdk.pay.mmodel;

public class MsonEntity {
    public String first;
    public String second;
}
