/*
 * The game's listener for payment orders: an order check finished (its status tells how),
 * or a delivered order was consumed.
 */
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo orderInfo);

    void orderConsumeDone(OrderInfo orderInfo);
}
