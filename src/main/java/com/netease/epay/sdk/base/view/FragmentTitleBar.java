/*
 * The title bar of a page or dialog fragment: a TitleBar whose back and close buttons the fragment
 * listens to.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class FragmentTitleBar extends TitleBar {
    public FragmentTitleBar(Context context) {
        this(context, null);
    }

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
