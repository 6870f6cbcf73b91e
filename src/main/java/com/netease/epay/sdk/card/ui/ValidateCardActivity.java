/*
 * The screen that verifies a bound card.
 */
package com.netease.epay.sdk.card.ui;

import com.netease.epay.sdk.base.ui.SdkActivity;

public class ValidateCardActivity extends SdkActivity {
}
