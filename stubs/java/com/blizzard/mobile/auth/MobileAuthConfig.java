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
    // The app build the sign-in is for; null when the game's settings name none.
    public final String buildId;

    private MobileAuthConfig(Builder b) {
        appId = b.appId;
        environment = b.environment;
        customUrlScheme = b.customUrlScheme;
        buildId = b.buildId;
    }

    public static class Builder {
        private String appId;
        private Environment environment;
        private String customUrlScheme;
        private String buildId;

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

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public MobileAuthConfig build() {
            return new MobileAuthConfig(this);
        }
    }
}
