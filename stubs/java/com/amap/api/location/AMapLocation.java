/*
 * Stand-in for the AMap location SDK's fix (a device-side SDK that no registry serves): an
 * android.location.Location with the address line that AMap adds.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
