/* GEN
 * ContactInfo
 */
package com.netease.mpay.server.response;

public class ContactInfo {
    public String name;
    public String value;
    public String phone;
}
