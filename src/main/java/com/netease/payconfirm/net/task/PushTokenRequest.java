/*
 * Uploads the push token.
 */
package com.netease.payconfirm.net.task;

import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.MessageResult;
import com.netease.payconfirm.request.api.*;

public class PushTokenRequest extends RequestLoader<MessageResult> {
    @SuppressWarnings("unchecked")
    public PushTokenRequest(String ngToken, ResponseCallback<MessageResult> callback) {
        super(new NamedRequest(ngToken), callback);
    }
}
