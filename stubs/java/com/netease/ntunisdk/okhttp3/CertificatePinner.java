/*
 * Stand-in for the UniSDK copy of okhttp's CertificatePinner: holds the served okhttp3.CertificatePinner.
 */
package com.netease.ntunisdk.okhttp3;

public final class CertificatePinner {
    public final okhttp3.CertificatePinner delegate;

    public CertificatePinner(okhttp3.CertificatePinner delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CertificatePinner && delegate.equals(((CertificatePinner) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
