/*
 * Stand-in for the Douyin open SDK's request base (the Douyin SDK is not served by any
 * registry).
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
