/*
 * The scenes in which the SDK opens a web page for a login: a login channel whose entry is a web
 * page, or the page that asks the user to set up account security.
 */
package com.netease.mpay.task;

public class WebTask {
    public enum Scene {
        CHANNEL_ENTRY,
        SET_SECURITY
    }
}
