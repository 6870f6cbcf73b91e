/*
 * The outcome of signing a card again.
 */
package com.netease.epay.sdk.card.model;

public class SignCardResult {
}
