/*
 * Stand-in for the Yixin SDK's sign-in request and response (not served): the request carries
 * a state, the response the sign-in code. Both are of type 2.
 */
package im.yixin.sdk.api;

public final class SendAuthToYX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    private SendAuthToYX() {
    }
}
