/*
 * A wallet flow that can be started on a context: every controller, and entrances such as
 * CPhoneEntrance that are created by reflection and started directly.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.content.Context;

public interface IBizEntrance {
    void start(Context context);
}
