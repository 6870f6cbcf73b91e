/*
 * Stand-in for the Blizzard mobile auth SDK's settings (not served): app id, environment and
 * the app's URL scheme for the sign-in answer.
 */
package com.blizzard.mobile.auth;

import com.blizzard.mobile.auth.environment.Environment;

public class MobileAuthConfig {
    public final String appId;
    public final Environment environment;
    public final String customUrlScheme;

    private MobileAuthConfig(Builder b) {
        appId = b.appId;
        environment = b.environment;
        customUrlScheme = b.customUrlScheme;
    }

    public static class Builder {
        private String appId;
        private Environment environment;
        private String customUrlScheme;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setCustomUrlScheme(String scheme) {
            this.customUrlScheme = scheme;
            return this;
        }

        public MobileAuthConfig build() {
            return new MobileAuthConfig(this);
        }
    }
}
