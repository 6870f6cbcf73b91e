/*
 * The unskinned face of a skinned Activity: the theme, resources and layout inflater it had before
 * skinning, while window, services and the UI thread stay the Activity's.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AntiProxyActivity extends Activity {
    private final Resources.Theme theme;
    private final Resources resources;
    private final LayoutInflater inflater;
    private final Activity origin;

    public AntiProxyActivity(Resources.Theme theme, Resources resources, LayoutInflater inflater, Activity origin) {
        this.theme = theme;
        this.resources = resources;
        this.inflater = inflater;
        this.origin = origin;
        attachBaseContext(origin);
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return inflater;
        }
        return origin.getSystemService(name);
    }

    @Override
    public Window getWindow() {
        return origin.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return origin.getWindowManager();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return origin.findViewById(id);
    }

    @Override
    public boolean isFinishing() {
        return origin.isFinishing();
    }

    @Override
    public boolean isDestroyed() {
        return origin.isDestroyed();
    }
}
