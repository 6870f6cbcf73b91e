/*
 * Shows the promotion that follows a payment: PayActivePoller asks the server for it, and its
 * page opens when one comes.
 */
package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.base.ui.SdkFragment;

public class ActiveFragment extends SdkFragment {
}
