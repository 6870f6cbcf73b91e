/*
 * The JsCallback of an outer command: turns the handler's answer into an EpayEvent and hands it to
 * the common callback that was set when this callback was made (none: the answer is dropped).
 */
package com.netease.epay.sdk.base.hybrid.outer;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

class OuterCallbackImpl implements JsCallback {
    private final OuterHybrid.OuterCommonCallBack commonCallBack;

    OuterCallbackImpl(OuterHybrid.OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    @Override
    public void confirm(FinanceRep rep) {
        if (commonCallBack == null || rep == null) {
            return;
        }
        EpayEvent event = new EpayEvent();
        event.isSucc = rep.isSuccess();
        event.code = rep.retCode;
        event.desp = rep.retDesc;
        commonCallBack.onResult(rep.command, event);
    }
}
