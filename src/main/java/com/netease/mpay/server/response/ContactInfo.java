/*
 * The reply that ContactInfo's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class ContactInfo {
    public String name;
    public String value;
    public String phone;
}
