/*
 * A reply of the account server (DepositInfo): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class DepositInfo {
    public Integer amount;
}
