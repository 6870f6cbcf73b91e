/*
 * The fixed texts that UUBooster talks to the UU app with: its package, the content provider
 * of its game list and that list's columns, the deep link that starts a boost, and the store
 * and web pages that offer the app. Each constant is the text itself, written plainly;
 * getString hands it back as it is.
 */
package com.netease.uu.sdk;

final class StringConstants {
    /** Extra that marks an Intent as sent by the UU app; its own key is not known here. */
    static final String ______EAB_C___A_CEBAD__E_______D = "uu_launch_hash";
    static final String COM_NETEASE_UU = "com.netease.uu";
    static final String CONTENT___COM_NETEASE_UU_SDK_PROVIDER_GAMES = "content://com.netease.uu.sdk.provider/games";
    static final String UU_MOBILE___ = "uu-mobile://";
    static final String ACCELERATE_GAME = "accelerate_game";
    static final String _PKG_ = "/pkg/";
    static final String _GID_ = "/gid/";
    static final String PKG = "pkg";
    static final String NAME = "name";
    static final String GID = "gid";
    static final String STATE = "state";
    static final String BOOSTING = "boosting";
    static final String HTTPS___PLAY_GOOGLE_COM_STORE_APPS_DETAILS_ID_ = "https://play.google.com/store/apps/details?id=";
    static final String MARKET___DETAILS_ID_ = "market://details?id=";
    static final String COM_ANDROID_VENDING = "com.android.vending";
    static final String LAUNCH_PACKAGE = "launch_package";
    static final String HTTPS___UU_____COM = "https://uu.163.com";

    private StringConstants() {
    }

    static String getString(String text) {
        return text;
    }
}
