/*
 * One colour of the light check: red, green and blue (0-255), how long it shows (time) and how
 * long the change to it takes (step_time), in milliseconds.
 */
package com.netease.gl.glidentify.bean;

import android.graphics.Color;

public class RgbItem {
    public int r;
    public int g;
    public int b;
    public long time;
    public long step_time;

    public RgbItem() {
    }

    public RgbItem(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /** The opaque colour of the item. */
    public int getColor() {
        return Color.rgb(r, g, b);
    }
}
