/*
 * The order behind a scanned payment QR code: its content, order id, game and user, as the server
 * describes it.
 */
package com.netease.payconfirm;

public class PayQrCodeInfo {
    public final String mQrCodeContent;
    public String mOrderId;
    public String mGameId;
    public String mGameName;
    public String mUserId;
    public int mUserLoginType;
    public String mUserName;

    public PayQrCodeInfo(String qrCodeContent) {
        this.mQrCodeContent = qrCodeContent;
    }

    @Override
    public String toString() {
        return "PayQrCodeInfo{order=" + mOrderId + ", game=" + mGameId + " " + mGameName + ", user=" + mUserId
                + " " + mUserName + " (" + mUserLoginType + ")}";
    }
}
