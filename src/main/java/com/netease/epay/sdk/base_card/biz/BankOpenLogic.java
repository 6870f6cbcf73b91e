/*
 * Decides how a bank's card is opened for binding.
 */
package com.netease.epay.sdk.base_card.biz;

public class BankOpenLogic {
}
