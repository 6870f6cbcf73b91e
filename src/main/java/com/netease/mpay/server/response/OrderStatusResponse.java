/* GEN
 * OrderStatusResponse
 */
package com.netease.mpay.server.response;

public class OrderStatusResponse {
    public int status;
    public String message;
    public int confirmed;
    public int done;
    public boolean canSwitchChannel;
    public String detail;
    public String amount;
    public boolean deferred;
}
