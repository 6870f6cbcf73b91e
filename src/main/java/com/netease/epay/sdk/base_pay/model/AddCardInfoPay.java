/*
 * The server's answer when a new card is added while paying (Gson model): the ids the SMS step
 * sends back, and the amounts of the order.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCardInfoPay {
    public String quickPayId;
    public String chargeId;
    public String attach;
    public String paySchemaId;
    public Amount amount;

    /**
     * The order's amounts: what it costs, what is paid, the discount and the prepaid card part.
     * It travels to the SMS page in a Bundle, so it is Parcelable.
     */
    public static class Amount implements Parcelable {
        public String orderAmount;
        public String payOrderAmount;
        public String deductionAmount;
        /** Set by the add-card page from precardInfo, and whether a random discount applies. */
        public String prepayAmount;
        public boolean hasRandomPromotion;
        public PrepayInfo precardInfo;

        public Amount() {
        }

        protected Amount(Parcel in) {
            orderAmount = in.readString();
            payOrderAmount = in.readString();
            deductionAmount = in.readString();
            prepayAmount = in.readString();
            hasRandomPromotion = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderAmount);
            dest.writeString(payOrderAmount);
            dest.writeString(deductionAmount);
            dest.writeString(prepayAmount);
            dest.writeByte((byte) (hasRandomPromotion ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel in) {
                return new Amount(in);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };
    }
}
