/*
 * One set of UI resources: the APK or folder it came from, its Resources, Theme, AssetManager,
 * package name and typeface. SkinManager keeps the loaded skin and the app's own (origin).
 */
package com.netease.ntunisdk.core.skins;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

public class Skin {
    public String path;
    public Resources mRes;
    public Resources.Theme mTheme;
    public AssetManager mAssetManager;
    public String mPackageName;
    public Typeface mTypeface;

    /** Lets go of the skin's resources. */
    public void reset() {
        mRes = null;
        mTheme = null;
        mAssetManager = null;
        mTypeface = null;
    }
}
