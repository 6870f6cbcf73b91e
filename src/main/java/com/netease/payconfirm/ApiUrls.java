/*
 * Base URL of the confirm server; Config.changeServerUrl replaces it.
 */
package com.netease.payconfirm;

public class ApiUrls {
    public static String serverUrl = "https://pc-confirm.example";
}
