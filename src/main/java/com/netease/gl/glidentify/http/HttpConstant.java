/*
 * Addresses of the identity service: the API host (a test host while debug is on, which the
 * game's ext "debug" value switches), each call's path, and the appeal page.
 */
package com.netease.gl.glidentify.http;

public class HttpConstant {
    private static final String HOST = "https://identify.gl.example";
    private static final String HOST_DEBUG = "https://identify-test.gl.example";
    private static volatile boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    private static String url(String path) {
        return (debug ? HOST_DEBUG : HOST) + path;
    }

    public static String getUrlInit() {
        return url("/api/v1/face/init");
    }

    public static String getUrlCheck() {
        return url("/api/v1/face/check");
    }

    public static String getUrlValidate() {
        return url("/api/v1/face/validate");
    }

    public static String getUrlSceneActionCheck() {
        return url("/api/v1/face/scene_action_check");
    }

    public static String getUrlNosToken() {
        return url("/api/v1/upload/nos_token");
    }

    public static String getUrlLog() {
        return url("/api/v1/log");
    }

    public static String getUrlVerifyID() {
        return url("/api/v1/identity/verify_id");
    }

    public static String getUrlRealNameInfo() {
        return url("/api/v1/identity/real_name_info");
    }

    public static String getUrlAwardedToken() {
        return url("/api/v1/identity/awarded_token");
    }

    public static String getUrlChannelStrategy() {
        return url("/api/v1/identity/channel_strategy");
    }

    public static String getUrlSendSms() {
        return url("/api/v1/sms/send");
    }

    public static String getUrlVerifySms() {
        return url("/api/v1/sms/verify");
    }

    /** Page where a user whose check failed can appeal. */
    public static String getAppealUrl() {
        return url("/appeal/index.html");
    }
}
