/*
 * A reply of the account server (ReceiptResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class ReceiptResponse {
    public String receiptId;
    public String receiptData;
}
