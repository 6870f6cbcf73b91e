/*
 * Stand-in for the UniSDK copy of okhttp's HttpUrl (com.netease.ntunisdk.okhttp3): hands on to
 * the served okhttp3.HttpUrl.
 */
package com.netease.ntunisdk.okhttp3;

public final class HttpUrl {
    private final okhttp3.HttpUrl delegate;

    private HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    public String host() {
        return delegate.host();
    }

    public int port() {
        return delegate.port();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpUrl && delegate.equals(((HttpUrl) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder builder = new okhttp3.HttpUrl.Builder();

        public Builder scheme(String scheme) {
            builder.scheme(scheme);
            return this;
        }

        public Builder host(String host) {
            builder.host(host);
            return this;
        }

        public Builder port(int port) {
            builder.port(port);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(builder.build());
        }
    }
}
