/*
 * The promotion offered after a payment (Gson model): its page, once the server has one, and
 * whether a promotion is running at all.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

public class GetPayActiveResponse {
    public String activeUrl;
    public boolean hasPromotion;

    public boolean hasUrl() {
        return !TextUtils.isEmpty(activeUrl);
    }
}
