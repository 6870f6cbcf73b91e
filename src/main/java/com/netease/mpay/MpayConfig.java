/*
 * The game's settings for the mpay screens, handed with every screen launch (IntentArgs keeps it
 * in the launch extras, so it is Serializable). mScreenOrientation chooses how the screens are
 * turned: 0 follows the sensor, 1 portrait, 2 to 4 the landscape variants (see
 * CompatUtils.orientationFor). A game may register one UserProtocolCallback that shows the user
 * protocol itself instead of the built-in page.
 */
package com.netease.mpay;

import java.io.Serializable;

public class MpayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    // The game's registered protocol handler; null shows the built-in page.
    private static UserProtocolCallback userProtocolCallback;

    // Orientation code of the SDK's screens; 0 follows the sensor.
    public int mScreenOrientation = 0;

    public static UserProtocolCallback getUserProtocolCallback() {
        return userProtocolCallback;
    }
}
