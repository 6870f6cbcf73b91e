/*
 * Asked by the GM bridge when it needs a fresh token; the game answers with
 * GmBridge.setGenTokenResponse.
 */
package com.netease.unisdk.gmbridge5;

public interface ITokenRequest {
    void doRequest();
}
