/*
 * Stand-in for the AMap location SDK's request options; the stand-in client reads onceLocation and
 * interval, the rest are kept as given.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst;
    long httpTimeOut = 30000;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean sensorEnable;
    boolean wifiScan = true;
    boolean locationCacheEnable = true;
    boolean mockEnable;

    public static void setLocationProtocol(AMapLocationProtocol p) {
        protocol = p;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean v) {
        gpsFirst = v;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long v) {
        httpTimeOut = v;
        return this;
    }

    public AMapLocationClientOption setInterval(long v) {
        interval = v;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean v) {
        needAddress = v;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean v) {
        onceLocation = v;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean v) {
        onceLocationLatest = v;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean v) {
        sensorEnable = v;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean v) {
        wifiScan = v;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean v) {
        locationCacheEnable = v;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean v) {
        mockEnable = v;
        return this;
    }
}
