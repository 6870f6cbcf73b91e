/*
 * A reply of the account server (EpayWalletOrder): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class EpayWalletOrder extends EpayOrder {
}
