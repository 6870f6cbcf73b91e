/*
 * The outcome of adding a card, handed to AddOrVerifyCardController.
 */
package com.netease.epay.sdk.card.model;

public class CardAddResult {
}
