/*
 * Stands for a game Activity that does not skin itself: views, dialogs and resources that a
 * plugin builds on it get the skin's resources, while the window, services and the UI thread are
 * those of the original Activity.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.ntunisdk.ngplugin.PluginManager;

public class ProxyActivity extends Activity {
    /** The plugin the skin belongs to. */
    private final String activityName;
    private final Activity origin;
    private LayoutInflater inflater;

    public ProxyActivity(String activityName, Activity origin) {
        this.activityName = activityName;
        this.origin = origin;
        attachBaseContext(origin);
    }

    public Activity getOriginActivity() {
        return origin;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public Resources getResources() {
        try {
            Resources skin = PluginManager.getInstance(activityName).getSkinManager().getResources();
            if (skin != null) {
                return skin;
            }
        } catch (Throwable e) {
            // no skin: the original resources
        }
        return origin.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // its context gives the app's theme over the skin's resources
                inflater = new ThemedLayoutInflater(LayoutInflater.from(origin), this, origin.getTheme());
            }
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
