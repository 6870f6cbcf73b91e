/*
 * The device's id (apdid), its token and the client key as ClientInfoStore keeps them and
 * ConfigCache takes them back.
 */
package com.alipay.apmobilesecuritysdk.store;

public class CacheRecord {
    public String apdid;
    public String apdidToken;
    public String clientKey;

    public CacheRecord(String apdid, String apdidToken, String clientKey) {
        this.apdid = apdid;
        this.apdidToken = apdidToken;
        this.clientKey = clientKey;
    }
}
