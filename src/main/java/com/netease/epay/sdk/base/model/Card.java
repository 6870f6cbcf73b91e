/*
 * A bank card of the wallet user as the server lists it: bank, card type, tail of the number,
 * the quick pay id that pays with it, the mobile number the bank knows and its usable state. A
 * card is a pay option of the cashier. The cards of the running flow are kept in cards, so the
 * cashier can show the selected one.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Card implements IPayChooser, Parcelable {
    // the user's cards in the running flow, set when the cashier's data is loaded
    public static List<Card> cards = new ArrayList<>();

    @SerializedName("bankId")
    public String bankId;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("cardNoTail")
    public String cardNoTail;
    @SerializedName("quickPayId")
    public String bankQuickPayId;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("bankAccountName")
    public String bankAccountName;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("msg")
    public String msg;
    // why the card cannot be used now; absent for a card that can
    @SerializedName("useable")
    public String useable;
    // whether the bank sends the SMS code, and the amount from which it does
    @SerializedName("isBankSend")
    public boolean bankSend;
    @SerializedName("isBankSendLimitAmount")
    public String isBankSendLimitAmount;
    // false while the card lacks details the user must complete
    @SerializedName("isComplete")
    public boolean complete = true;

    public Card() {
    }

    protected Card(Parcel in) {
        bankId = in.readString();
        bankName = in.readString();
        cardType = in.readString();
        cardNoTail = in.readString();
        bankQuickPayId = in.readString();
        mobilePhone = in.readString();
        bankAccountName = in.readString();
        iconUrl = in.readString();
        msg = in.readString();
        useable = in.readString();
        bankSend = in.readByte() != 0;
        isBankSendLimitAmount = in.readString();
        complete = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(cardType);
        dest.writeString(cardNoTail);
        dest.writeString(bankQuickPayId);
        dest.writeString(mobilePhone);
        dest.writeString(bankAccountName);
        dest.writeString(iconUrl);
        dest.writeString(msg);
        dest.writeString(useable);
        dest.writeByte((byte) (bankSend ? 1 : 0));
        dest.writeString(isBankSendLimitAmount);
        dest.writeByte((byte) (complete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public static boolean hasCards() {
        return !cards.isEmpty();
    }

    /** The card at the index, or null. */
    public static Card getSelectedCard(int index) {
        return index >= 0 && index < cards.size() ? cards.get(index) : null;
    }

    /** The text the cashier shows for a card: bank, type and tail of the number. */
    public static String getBankCardDesp(Card card) {
        if (card == null) {
            return "";
        }
        return card.getTitle();
    }

    /** The card type as the user reads it: credit card or debit card. */
    public static String getCardDesFromCardType(String cardType) {
        return cardType != null && cardType.toLowerCase().contains("credit") ? "信用卡" : "储蓄卡";
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public boolean isBankSend() {
        return bankSend;
    }

    public boolean cardComplete() {
        return complete;
    }

    @Override
    public boolean isUsable() {
        return TextUtils.isEmpty(useable);
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        if (bankName != null) {
            sb.append(bankName);
        }
        if (cardType != null) {
            sb.append(cardType);
        }
        if (!TextUtils.isEmpty(cardNoTail)) {
            sb.append('(').append(cardNoTail).append(')');
        }
        return sb.toString();
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return 0;
    }
}
