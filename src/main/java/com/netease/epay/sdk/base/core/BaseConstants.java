/*
 * Constants of the wallet SDK: the device model the data points carry, and the view tag key under
 * which a view carries its label for the risk touch trace.
 */
package com.netease.epay.sdk.base.core;

import android.os.Build;

import com.netease.epay.sdk.base.R;

public class BaseConstants {
    public static final String PHONE_MODEL_NAME = Build.MODEL;
    public static final int VIEW_TAG_KEY_RISK_LABEL = R.id.epaysdk_tag_risk_label;
}
