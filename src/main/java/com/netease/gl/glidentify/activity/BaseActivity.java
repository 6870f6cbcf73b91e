/*
 * Base of the identity pages: a FragmentActivity (so the pages' ViewModels live in it) that keeps
 * the page in portrait and gives it the SDK's status bar colour on create; pages with their own
 * bar look override setSystemBarColor.
 */
package com.netease.gl.glidentify.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSystemBarColor();
    }

    /** Colours the status bar; by default with the SDK's dark primary colour. */
    public void setSystemBarColor() {
        StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_colorPrimaryDark));
    }
}
