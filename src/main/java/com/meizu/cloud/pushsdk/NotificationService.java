/*
 * The service the push SDK sends its own held-back messages to (a notification whose show time
 * came, or one that waited for the screen): each intent is handed to the app's
 * MzPushMessageReceiver, which runs it through the message chain.
 */
package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            MzPushMessageReceiver receiver = MzPushMessageReceiver.findAppReceiver(this);
            if (receiver != null) {
                receiver.onReceive(this, intent);
            } else {
                DebugLogger.e("NotificationService", "the app has no MzPushMessageReceiver");
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
