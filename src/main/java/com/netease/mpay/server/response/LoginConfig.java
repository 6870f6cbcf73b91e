/* GEN
 * LoginConfig
 */
package com.netease.mpay.server.response;

public class LoginConfig {
    public String layout;
    public boolean bindRequired;
}
