/*
 * Whether a new card may be bound and paid with in one step (Gson model).
 */
package com.netease.epay.sdk.base_pay.model;

public class IsSupportBindPay {
    public boolean isSupport;
}
