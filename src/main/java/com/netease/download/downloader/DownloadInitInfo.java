/*
 * What the download was initialised with: the app's and the device's facts that every report
 * carries. One shared instance; the OS name, version, model and time zone come from the device,
 * the rest from the caller's init (public fields).
 */
package com.netease.download.downloader;

import android.os.Build;

import java.util.TimeZone;

public class DownloadInitInfo {
    // The one shared instance.
    private static DownloadInitInfo sInstance = null;

    /** The transaction id of this init. */
    public String mTransid = "";
    /** The device's unique id. */
    public String mUdid = "";
    /** The subscriber id, when known. */
    public String mImsi = "";
    /** The area the game is served in. */
    public String mAreaZone = "";
    /** The app's channel. */
    public String mAppChannel = "";
    /** The project the downloads belong to. */
    public String mProjectId = "";
    /** The versions of UniSDK and of its channel. */
    public String mUnisdkVersion = "";
    public String mUnisdkChannelVersion = "";

    public static synchronized DownloadInitInfo getInstances() {
        if (sInstance == null) {
            sInstance = new DownloadInitInfo();
        }
        return sInstance;
    }

    public String getmTransid() {
        return mTransid;
    }

    public String getmUdid() {
        return mUdid;
    }

    public String getmOsName() {
        return "android";
    }

    public String getmOsVer() {
        return Build.VERSION.RELEASE;
    }

    public String getmMobileType() {
        return Build.MODEL;
    }

    public String getmTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getmAreaZone() {
        return mAreaZone;
    }

    public String getmImsi() {
        return mImsi;
    }

    public String getmAppChannel() {
        return mAppChannel;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getmUnisdkVersion() {
        return mUnisdkVersion;
    }

    public String getmUnisdkChannelVersion() {
        return mUnisdkChannelVersion;
    }
}
