/*
 * The reply that ReceiptResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class ReceiptResponse {
    public String receiptId;
    public String receiptData;
}
