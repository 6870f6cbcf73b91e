/*
 * The credit pay page of the cashier.
 */
package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.base.ui.SdkActivity;

public class CreditPayActivity extends SdkActivity {
}
