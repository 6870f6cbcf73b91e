/*
 * Stand-in for the Facebook SDK's profile (not served): fetching the profile of the current
 * token has nothing to fetch here.
 */
package com.facebook;

public class Profile {
    public static void fetchProfileForCurrentAccessToken() {
    }
}
