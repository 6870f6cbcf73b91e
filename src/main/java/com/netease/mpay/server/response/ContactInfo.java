/*
 * A reply of the account server (ContactInfo): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class ContactInfo {
    public String name;
    public String value;
    public String phone;
}
