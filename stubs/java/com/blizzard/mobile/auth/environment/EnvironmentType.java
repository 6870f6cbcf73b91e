/*
 * Stand-in for the Blizzard mobile auth SDK's environment kind (the SDK is not served by any
 * registry): its name in settings and in account data.
 */
package com.blizzard.mobile.auth.environment;

public enum EnvironmentType {
    PRODUCTION("production"),
    QA("qa"),
    DEV("dev");

    private final String value;

    EnvironmentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The kind with that name; production for any other name. */
    public static EnvironmentType fromString(String value) {
        for (EnvironmentType t : values()) {
            if (t.value.equalsIgnoreCase(value)) return t;
        }
        return PRODUCTION;
    }
}
