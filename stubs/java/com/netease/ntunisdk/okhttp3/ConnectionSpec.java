/*
 * Stand-in for the UniSDK copy of okhttp's ConnectionSpec: holds the served okhttp3.ConnectionSpec.
 */
package com.netease.ntunisdk.okhttp3;

public final class ConnectionSpec {
    public final okhttp3.ConnectionSpec delegate;

    public ConnectionSpec(okhttp3.ConnectionSpec delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionSpec && delegate.equals(((ConnectionSpec) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
