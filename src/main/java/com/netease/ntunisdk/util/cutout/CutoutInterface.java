/*
 * What a maker-specific cut-out check tells about the Activity's screen: whether it has a cut-out,
 * its width and height, and its position.
 */
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;

public interface CutoutInterface {
    boolean hasCutout(Activity activity);

    int[] getCutoutWidthHeight(Activity activity);

    int[] getCutoutPosition(Activity activity);
}
