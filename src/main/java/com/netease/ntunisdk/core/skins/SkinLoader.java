/*
 * Builds, in one constructor call, the two skins SkinManager needs: defaultSkin from the host
 * context and loadedSkin from a skin archive. The archive is located or copied from assets,
 * checked by SkinSecurity, and only then turned into an AssetManager, Resources, typeface and
 * theme. Any failure leaves loadedSkin null, while defaultSkin keeps whatever was already filled
 * in.
 */
package com.netease.ntunisdk.core.skins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;

final class SkinLoader {
    private static short[] ENCODED = {7726, 7734, 7732, 7731, 2611, 2620, 2617, 2608, 2677, 2619, 2618, 2593, 2677,
            2608, 2605, 2620, 2598, 2593, 2676, 2676};
    private String fontPath;
    private String country;
    private String language;
    private String skinPath;
    Skin loadedSkin;
    Skin defaultSkin;

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    SkinLoader(Context context, String apkPath, String fontPath, String language, String country) {
        try {
            this.fontPath = fontPath;
            this.country = country;
            this.language = language;
            String skinPath = apkPath;

            this.skinPath = skinPath;
            this.loadedSkin = new Skin();
            this.defaultSkin = new Skin();
            // Both skins record the requested path, even when the archive is later read from a
            // cached copy.
            this.loadedSkin.path = apkPath;
            this.defaultSkin.path = apkPath;
            this.defaultSkin.mRes = context.getResources();
            this.defaultSkin.mTheme = context.getTheme();
            this.defaultSkin.mAssetManager = context.getAssets();
            try {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                this.defaultSkin.mPackageName = packageInfo.packageName;
            } catch (Exception e) {
                this.defaultSkin.mPackageName = "";
            }

            File skinFile = new File(skinPath);
            String skinName = skinFile.getName();
            // getDir with mode 0 (MODE_PRIVATE) creates the app-private directory if needed; the
            // cached copy keeps the archive's file name.
            File cacheDir = context.getDir(decode(0, 4, 7773), 0);
            String skinCachePath = cacheDir.getPath() + File.separator + skinName;

            try {
                String dir = skinFile.getParent();
                // A path with no parent directory, such as a bare file name, is treated as an
                // asset name and copied into the private directory; that copy is what gets
                // verified and loaded.
                if (dir == null) {
                    SkinHelper.copyAssetToFile(context, skinCachePath, skinPath);
                    skinPath = skinCachePath;
                } else if (!skinFile.exists()) {
                    throw new IOException(decode(4, 20, 2645));
                }

                SkinSecurity security = new SkinSecurity(context, skinPath);
                // Verification happens before any AssetManager is created, so an archive that
                // fails it never contributes resources.
                if (!security.verifySkin(skinPath)) {
                    this.loadedSkin = null;
                    return;
                }

                AssetManager am = SkinHelper.createAssetManager(context, skinPath);
                // The skin Resources reuse the host configuration with the chosen language and
                // country.
                Resources res = SkinHelper.createSkinResources(this.defaultSkin.mRes, am, this.language, this.country);

                this.loadedSkin.mRes = res;
                this.loadedSkin.mPackageName = security.getPackageName();
                this.loadedSkin.mAssetManager = am;
                // The font is read from the host's assets, not from the skin archive.
                this.loadedSkin.mTypeface = SkinHelper.loadTypeface(this.fontPath, this.defaultSkin.mAssetManager);

                Resources.Theme skinTheme = res.newTheme();
                // The new theme starts with the host theme's attributes but resolves them through
                // the skin Resources.
                skinTheme.setTo(this.defaultSkin.mTheme);
                this.loadedSkin.mTheme = skinTheme;
            } catch (IOException e) {
                this.loadedSkin = null;
            } catch (Exception e) {
                this.loadedSkin = null;
            }
        } catch (Exception e) {
            this.loadedSkin = null;
        }
    }
}
