/* GEN
 * ReceiptResponse
 */
package com.netease.mpay.server.response;

public class ReceiptResponse {
    public String receiptId;
    public String receiptData;
}
