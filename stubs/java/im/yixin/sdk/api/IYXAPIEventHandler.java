/*
 * Stand-in for the Yixin SDK's handler of what Yixin sends back to the app (not served).
 */
package im.yixin.sdk.api;

public interface IYXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
