/*
 * The state of an order as the wallet server reports it (Gson model); the payment is done when
 * the order's status says so.
 */
package com.netease.epay.sdk.base_pay.model;

public class QueryOrderInfo {
    public Order order;

    public static class Order {
        public String orderId;
        public String orderName;
        public String orderAmount;
        public String handFee;
        public String orderTime;
        public String platformName;
        public String behavior;
        public String userNotes;
        /** The order's state: "SUCCESS" once paid. */
        public String orderStatus;
        public String orderStatusDesc;
    }

    public boolean isPaySuccess() {
        return order != null && "SUCCESS".equalsIgnoreCase(order.orderStatus);
    }
}
