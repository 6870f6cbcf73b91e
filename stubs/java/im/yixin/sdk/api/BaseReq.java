/*
 * Stand-in for the Yixin SDK's request base (the Yixin SDK is not served by any registry): the
 * app's transaction mark, sent back in the response.
 */
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
