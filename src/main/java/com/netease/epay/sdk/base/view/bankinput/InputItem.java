/*
 * One field of an InputLayout form: its type key (the callers' numbering), and the label and hint it
 * shows.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;

public class InputItem {
    public final int itemType;
    public String title;
    public String hint;
    final Context context;

    public InputItem(int itemType, Context context) {
        this.itemType = itemType;
        this.context = context;
    }
}
