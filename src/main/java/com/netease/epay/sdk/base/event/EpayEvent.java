/*
 * The result that the wallet SDK reports to the host app's EpayCallBack when a flow ends: the
 * business type, success or failure with its code and description, the quick pay id of the card
 * used, any result object and extra values in a bundle.
 */
package com.netease.epay.sdk.base.event;

import android.os.Bundle;

public class EpayEvent {
    public int biztype;
    public boolean isSucc;
    public String code;
    public String desp;
    public String quickPayId;
    public Object obj;
    // extra values for the host, such as the H5 data of the flow
    public Bundle bundle;
}
