/*
 * The Activity's life as LifeCycleManager hands it to each registered part.
 */
package com.netease.ntunisdk.core.life;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

public interface LifeCycle {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttachedToWindow();

    /** True when the part consumed the back press. */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onOrientationChanged(int orientation);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}
