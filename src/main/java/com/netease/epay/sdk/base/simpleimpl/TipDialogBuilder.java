/*
 * Builds a tip dialog from a title, a message and, where the dialog shows one, an image on top.
 */
package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.DialogFragment;

public interface TipDialogBuilder {
    TipDialogBuilder setTitle(String title);

    TipDialogBuilder setMsg(String msg);

    TipDialogBuilder topImage(int resId);

    DialogFragment build();
}
