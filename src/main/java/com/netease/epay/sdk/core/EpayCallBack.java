/*
 * The host app's callback for one wallet flow: result receives the flow's outcome as an EpayEvent
 * (its biz type, success flag, code and description) once the flow ends.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.event.EpayEvent;

public interface EpayCallBack {
    void result(EpayEvent event);
}
