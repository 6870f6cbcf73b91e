/*
 * Stand-in for the AMap location SDK's client (a device-side SDK that no registry serves). It
 * takes the freshest last-known fix of the platform's LocationManager (GPS, network, passive)
 * and hands it to the listener on the main thread; without a fix or a location permission the
 * listener gets an empty fix (no coordinates). A repeating option asks again every interval.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean running;

    /** The privacy consent the app must give before locating. */
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        running = true;
        handler.post(locate);
    }

    public void stopLocation() {
        running = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!running || listener == null) {
                return;
            }
            listener.onLocationChanged(lastFix());
            if (option.onceLocation) {
                running = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    private AMapLocation lastFix() {
        Location best = null;
        if (privacyShown && privacyAgreed) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            } catch (SecurityException e) {
                // no location permission: an empty fix
            }
        }
        return best == null ? new AMapLocation("lbs") : new AMapLocation(best);
    }
}
