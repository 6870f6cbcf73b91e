/*
 * The server's public key for encrypting a secret the client sends.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class GetPublicKey {
    @SerializedName("publicKey")
    public String publicKey;
}
