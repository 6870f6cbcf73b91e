/*
 * The pay method chooser of the cashier: lists the balance, the cards and the online banks of
 * PayData and sets the picked one as PayData.nowPayChooser.
 */
package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.base.ui.FullSdkFragment;

public class PayingActivityHelper extends FullSdkFragment {
}
