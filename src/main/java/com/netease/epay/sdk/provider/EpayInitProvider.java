/*
 * Started by Android with the app: notes when the process started (cold start).
 */
package com.netease.epay.sdk.provider;

import android.content.ContentProvider;

public class EpayInitProvider extends ContentProvider {
}
