/* GEN
 * UserInfoResponse2
 */
package com.netease.mpay.server.response;

public class UserInfoResponse2 {
    public boolean firstState;
    public boolean secondState;
}
