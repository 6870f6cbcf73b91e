/*
 * Path of the pre-login (pre-code) request on the authentication API host.
 */
package cn.com.chinatelecom.account.api.device;

public class ApiConstants {
    public static final byte[] requestPath = "/api/netm/v1.0/qhbt.do".getBytes();
}
