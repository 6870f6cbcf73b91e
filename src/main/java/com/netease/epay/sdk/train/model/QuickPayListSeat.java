/*
 * The result type of QuickPayListTicket: the user's quick pay cards as the server lists them.
 */
package com.netease.epay.sdk.train.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.Card;

import java.util.List;

public class QuickPayListSeat {
    @SerializedName("cards")
    public List<Card> cards;
}
