/*
 * Marks a fragment whose view is a MockDialogFragmentLayout: it fills the screen and looks like a
 * dialog, so it can stay in an activity's pages.
 */
package com.netease.epay.sdk.base.ui;

public interface IFullScreenDialogFragment {
}
