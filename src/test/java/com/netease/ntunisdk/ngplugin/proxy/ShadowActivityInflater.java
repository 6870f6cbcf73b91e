/*
 * Gives Activity.getLayoutInflater Android's behaviour under Robolectric: Android returns the
 * inflater of the Activity's window (made once when the window is made), and before attach has
 * set the window the call fails. Robolectric's ShadowActivity instead answers
 * LayoutInflater.from(activity), which goes back through getSystemService, and its getWindow makes
 * a new window when none is set. PluginActivityProxy serves the inflater from getSystemService
 * through getLayoutInflater, so under Robolectric each call started the next one. Registered for
 * every test in robolectric.properties.
 */
package com.netease.ntunisdk.ngplugin.proxy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowActivityInflater extends ShadowActivity {

    @Implementation
    @Override
    protected LayoutInflater getLayoutInflater() {
        // the window field itself: ShadowActivity.getWindow would make a window while attach runs
        Window window = ReflectionHelpers.getField(realActivity, "mWindow");
        return window.getLayoutInflater();
    }
}
