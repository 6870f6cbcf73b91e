/*
 * Told when the customer-service page closes.
 */
package com.netease.unisdk.gmbridge5;

public interface IWebCloseListener {
    void onWebClose();
}
