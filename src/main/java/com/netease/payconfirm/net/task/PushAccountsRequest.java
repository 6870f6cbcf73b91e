/*
 * Sends the known accounts and learns whether push is on and which order waits.
 */
package com.netease.payconfirm.net.task;

import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.BooleanResult;
import com.netease.payconfirm.request.api.*;

public class PushAccountsRequest extends RequestLoader<BooleanResult> {
    @SuppressWarnings("unchecked")
    public PushAccountsRequest(java.util.List<String> accounts, ResponseCallback<BooleanResult> callback) {
        super(new ListRequest(accounts), callback);
    }
}
