/*
 * Base of the wallet SDK's fragments: a DialogFragment, so a screen part can be shown as a dialog
 * (show) or placed in an activity's container like any fragment.
 */
package com.netease.epay.sdk.base.ui;

import androidx.fragment.app.DialogFragment;

public class SdkFragment extends DialogFragment {
}
