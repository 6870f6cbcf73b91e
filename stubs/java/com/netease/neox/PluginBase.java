/*
 * Stand-in for the NeoX engine's plugin base class, which the engine hands to the game's plugins.
 * A plugin is told about the hosting Activity's life through these callbacks; each does nothing
 * unless the plugin overrides it.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class PluginBase {

    /** The name under which the engine knows this plugin. */
    public abstract String getName();

    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    public void onStart(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onBackPressed(Activity context) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    public void onSaveInstanceState(Activity context, Bundle outState) {
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
    }
}
