/*
 * One payment order as the game and the channels see it: the product (id, name, price, exchange
 * ratio, count), the ids the servers give it (order id, SDK order id, CP order id), who pays (uid,
 * aid, server id, user name), its state (status, error reason) and extra JSON. Products are
 * registered once with regProduct; a new order takes its name and price from that registry.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {
    /** Order states, as the channels set them. */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    /** A product known to the game, by product id. */
    private static final class Product {
        String name;
        float price;
        int exchangeRatio;
        Map<String, String> channelProductIds;
    }

    private static final Map<String, Product> products = new HashMap<String, Product>();

    private final String productId;
    private int count = 1;
    private String orderId = "";
    private String sdkOrderId = "";
    private String cpOrderId = "";
    private String orderDesc = "";
    private String orderCurrency = "";
    private String orderChannel = "";
    private String orderErrReason = "";
    private int orderStatus = STATUS_INIT;
    private String extendJson = "";
    private String jfExtInfo = "";
    private String qrCodeParams = "";
    private boolean isWebPayment = false;
    private String uid = "";
    private String aid = "";
    private String serverId = "";
    private String userName = "";

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    /** Registers a product: name, unit price, exchange ratio and its id under each pay channel. */
    public static void regProduct(String productId, String name, float price, int exchangeRatio, Map<String, String> channelProductIds) {
        Product p = new Product();
        p.name = name;
        p.price = price;
        p.exchangeRatio = exchangeRatio;
        p.channelProductIds = channelProductIds;
        synchronized (products) {
            products.put(productId, p);
        }
    }

    private Product product() {
        synchronized (products) {
            return products.get(productId);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        Product p = product();
        return p == null ? "" : p.name;
    }

    public float getProductPrice() {
        Product p = product();
        return p == null ? 0f : p.price;
    }

    public int getProductExchangeRatio() {
        Product p = product();
        return p == null ? 0 : p.exchangeRatio;
    }

    /** The product's id under the given pay channel, "" when it has none. */
    public String getChannelProductId(String channel) {
        Product p = product();
        String id = p == null || p.channelProductIds == null ? null : p.channelProductIds.get(channel);
        return id == null ? "" : id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public String getJfExtInfo() {
        return jfExtInfo;
    }

    public void setJfExtInfo(String jfExtInfo) {
        this.jfExtInfo = jfExtInfo;
    }

    public String getQrCodeParams() {
        return qrCodeParams;
    }

    public void setQrCodeParams(String qrCodeParams) {
        this.qrCodeParams = qrCodeParams;
    }

    public boolean isWebPayment() {
        return isWebPayment;
    }

    public void setIsWebPayment(boolean isWebPayment) {
        this.isWebPayment = isWebPayment;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "OrderInfo{productId=" + productId + ", count=" + count + ", orderId=" + orderId
                + ", sdkOrderId=" + sdkOrderId + ", cpOrderId=" + cpOrderId + ", channel=" + orderChannel
                + ", status=" + orderStatus + ", err=" + orderErrReason + "}";
    }
}
