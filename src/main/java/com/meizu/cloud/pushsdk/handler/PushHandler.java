/*
 * One link of the push message chain: PushSdkManager offers each incoming Intent to every
 * handler; a handler takes the intents it recognises (interceptIntent) and reports through
 * handleIntent whether it passed the message on. getProcessorType is the handler's one-bit flag.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

public interface PushHandler {

    boolean interceptIntent(Intent intent);

    int getProcessorType();

    boolean handleIntent(Intent intent);
}
