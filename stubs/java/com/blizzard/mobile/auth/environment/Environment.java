/*
 * Stand-in for the Blizzard mobile auth SDK's environment (not served): login and account
 * creation pages and the environment kind.
 */
package com.blizzard.mobile.auth.environment;

public class Environment {
    public final String loginUrl;
    public final String accountCreationUrl;
    public final EnvironmentType environmentType;

    private Environment(Builder b) {
        loginUrl = b.loginUrl;
        accountCreationUrl = b.accountCreationUrl;
        environmentType = b.environmentType;
    }

    public static class Builder {
        private String loginUrl;
        private String accountCreationUrl;
        private EnvironmentType environmentType = EnvironmentType.PRODUCTION;

        public Builder setLoginUrl(String url) {
            loginUrl = url;
            return this;
        }

        public Builder setAccountCreationUrl(String url) {
            accountCreationUrl = url;
            return this;
        }

        public Builder setEnvironmentType(EnvironmentType type) {
            environmentType = type;
            return this;
        }

        public Environment build() {
            return new Environment(this);
        }
    }
}
