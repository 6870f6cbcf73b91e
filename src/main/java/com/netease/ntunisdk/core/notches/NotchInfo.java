/*
 * One display cut-out: its size across the edge (mNotchHeight), the edge it sits on (mPosition:
 * 1 left, 2 top, 4 right, 8 bottom), its bounding rectangle, and the screen size it was measured
 * on. A rectangle with no width (or height) spans the whole edge.
 */
package com.netease.ntunisdk.core.notches;

import android.graphics.Rect;

public class NotchInfo {
    public int mNotchHeight;
    public int mPosition;
    public Rect mBoundingRect = new Rect();
    private int screenWidth;
    private int screenHeight;

    public void setScreenInfo(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setNotchPosition(int notchHeight, int position, Rect boundingRect) {
        mNotchHeight = notchHeight;
        mPosition = position;
        mBoundingRect = boundingRect == null ? new Rect() : new Rect(boundingRect);
    }

    /** On a side edge: the cut-out starts at the top and ends above the middle. */
    public boolean isAtTop() {
        return mBoundingRect.height() > 0 && mBoundingRect.top <= 0
                && (screenHeight == 0 || mBoundingRect.bottom < screenHeight / 2);
    }

    /** On a side edge: the cut-out spans the edge or covers its middle. */
    public boolean isAtCenterVertical() {
        return mBoundingRect.height() == 0 || screenHeight == 0
                || (mBoundingRect.top <= screenHeight / 2 && mBoundingRect.bottom >= screenHeight / 2);
    }

    /** On the top or bottom edge: the cut-out starts at the left and ends before the middle. */
    public boolean isAtLeft() {
        return mBoundingRect.width() > 0 && mBoundingRect.left <= 0
                && (screenWidth == 0 || mBoundingRect.right < screenWidth / 2);
    }

    /** On the top or bottom edge: the cut-out spans the edge or covers its middle. */
    public boolean isAtCenterHorizontal() {
        return mBoundingRect.width() == 0 || screenWidth == 0
                || (mBoundingRect.left <= screenWidth / 2 && mBoundingRect.right >= screenWidth / 2);
    }
}
