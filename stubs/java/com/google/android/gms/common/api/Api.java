/*
 * Stand-in for Google Play services' API key (not served): names one API that a client adds,
 * with options of type O.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
