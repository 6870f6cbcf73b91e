/*
 * Texts that a descriptor gives for the agreement dialog: title, button labels and the
 * reject-confirm alert.
 */
package com.netease.ntunisdk.external.protocol.data;

public class GlobalInfo {
    public String title;
    public String confirm;
    public String accept;
    public String reject;
    public String alertMsg;
    public String alertCancel;
    public String alertConfirm;
}
