/*
 * The customer-service page in the translucent theme (its own Activity entry).
 */
package com.netease.unisdk.gmbridge5.activity;

public class GMWebviewActivityEx2 extends GMWebviewActivity {
}
