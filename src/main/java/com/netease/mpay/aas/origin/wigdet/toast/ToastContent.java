/*
 * What a ToastBuilder shows: the view and where it goes, as offsets from the screen's top left.
 */
package com.netease.mpay.aas.origin.wigdet.toast;

import android.view.View;

public interface ToastContent {
    int getXOffset();

    int getYOffset();

    View createView();
}
