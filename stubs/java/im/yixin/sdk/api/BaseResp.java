/*
 * Stand-in for the Yixin SDK's response base (not served): the request's transaction mark and
 * the error code (0 success, -1 failed, -2 cancelled, -4 denied).
 */
package im.yixin.sdk.api;

public abstract class BaseResp {
    public String transaction;
    public int errCode;

    public abstract int getType();
}
