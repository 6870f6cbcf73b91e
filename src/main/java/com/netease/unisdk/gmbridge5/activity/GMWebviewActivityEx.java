/*
 * The customer-service page for translucent-theme devices that need their own Activity entry.
 */
package com.netease.unisdk.gmbridge5.activity;

public class GMWebviewActivityEx extends GMWebviewActivity {
}
