/*
 * What an AlerterWindow shows and where: the view it makes and the offset from the top centre of
 * the screen.
 */
package com.netease.mpay.widget.alerter;

import android.view.View;

public interface AlerterContentProvider {
    int getX();

    int getY();

    View createView();
}
