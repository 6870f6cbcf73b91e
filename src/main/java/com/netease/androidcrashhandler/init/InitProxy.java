/*
 * Where the crash handler keeps its state: the folder that reports are written to before they
 * are uploaded (sUploadFilePath), the upload URL and whether the host set it, the engine and
 * resource versions and the branch that every report carries.
 */
package com.netease.androidcrashhandler.init;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class InitProxy {
    /** Folder of the reports waiting for upload. */
    public static String sUploadFilePath = "";

    private static InitProxy sInitProxy;
    private String mUrl = "";
    private boolean hasSetUrl = false;
    private String mEngineVersion = "";
    private String mResVersion = "";
    private String mBranch = "";

    public static synchronized InitProxy getInstance() {
        if (sInitProxy == null) sInitProxy = new InitProxy();
        return sInitProxy;
    }

    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "crashhunter");
        dir.mkdirs();
        sUploadFilePath = dir.getAbsolutePath();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mEngineVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // version stays empty
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
        hasSetUrl = true;
    }

    public boolean isHasSetUrl() {
        return hasSetUrl;
    }

    /** Region code of the default upload URL; empty keeps the URL as it is. */
    public String getEB() {
        return "";
    }

    public String getEngineVersion() {
        return mEngineVersion;
    }

    public void setEngineVersion(String version) {
        mEngineVersion = version;
    }

    public String getResVersion() {
        return mResVersion;
    }

    public void setResVersion(String version) {
        mResVersion = version;
    }

    public String getmBranch() {
        return mBranch;
    }

    public void setmBranch(String branch) {
        mBranch = branch;
    }
}
