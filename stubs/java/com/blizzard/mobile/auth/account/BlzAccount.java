/*
 * Stand-in for a signed-in Blizzard account (not served): ids, token, region, environment and
 * the names the game shows.
 */
package com.blizzard.mobile.auth.account;

import com.blizzard.mobile.auth.environment.EnvironmentType;

public class BlzAccount {
    private final String accountId;
    private final String authToken;
    private final String regionId;
    private final EnvironmentType environmentType;
    private final String accountName;

    public BlzAccount(String accountId, String authToken, String regionId, EnvironmentType environmentType, String accountName) {
        this.accountId = accountId;
        this.authToken = authToken;
        this.regionId = regionId;
        this.environmentType = environmentType;
        this.accountName = accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getRegionId() {
        return regionId;
    }

    public EnvironmentType getEnvironmentType() {
        return environmentType;
    }

    public String getVersion() {
        return "1";
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBattleTag() {
        return accountName + "#" + accountId.substring(Math.max(0, accountId.length() - 4));
    }

    public String getBnetGuestId() {
        return "";
    }

    public String getDisplayName() {
        return accountName;
    }

    @Override
    public String toString() {
        return "BlzAccount{" + accountId + ", " + accountName + "}";
    }
}
