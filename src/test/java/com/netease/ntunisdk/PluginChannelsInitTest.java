/*
 * The plugin channels come up: each registered under its own name, UniSDK's init reaches all of
 * them and the game hears one answer once every channel has finished.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.ntunisdk.base.NotingChannel;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginChannelsInitTest {

    @Test
    public void everyPluginChannelIsRegisteredAndInitialised() throws Exception {
        StubServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBase main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        SdkBase[] channels = {new SdkDownload(activity), new SdkClipboard(activity), new SdkChildProtection(activity),
                new SdkAmapLocation(activity), new SdkNgplugin(activity), new SdkUusdk(activity),
                new SdkNgVoiceExtend(activity)};
        for (SdkBase channel : channels) {
            main.addSdk(channel);
        }
        final List<Integer> codes = new ArrayList<Integer>();
        SdkMgr.getInst().ntInit(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                codes.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        for (SdkBase channel : channels) {
            assertTrue(main.getSdkInstMap().get(channel.getChannel()) == channel);
        }
    }
}
