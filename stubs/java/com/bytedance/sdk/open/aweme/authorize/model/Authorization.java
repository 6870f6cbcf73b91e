/*
 * Stand-in for the Douyin open SDK's sign-in request and response (not served): the request
 * carries the scope and a state, the response the state and the sign-in code. Both are of
 * type 2.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {
    public static final int TYPE = 2;

    public static class Request extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        public String state;
        public String authCode;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    private Authorization() {
    }
}
