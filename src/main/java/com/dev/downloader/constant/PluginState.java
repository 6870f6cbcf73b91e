/*
 * Whether an optional plug-in (the progress notification, the UniSDK messenger) can be used:
 * Unchecked until its check has run, then Ready or NotReady.
 */
package com.dev.downloader.constant;

public enum PluginState {
    Unchecked,
    Ready,
    NotReady
}
