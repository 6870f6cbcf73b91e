/*
 * Carries one bridge command's answer back to whoever sent it: the web page (Hybrid) or an outer
 * caller (OuterHybrid). Each handler confirms once per request.
 */
package com.netease.epay.sdk.base.hybrid;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

public interface JsCallback {
    void confirm(FinanceRep rep);
}
