/*
 * Deep links: a link that opens the app while UniSDK runs becomes SDK properties (its query
 * parameters) and an extend answer with the link's parameters for the game; a link that opens the
 * app before UniSDK runs starts the game, and UniSDK's start turns the kept parameters into
 * properties. An escaped separator in a value stays part of that value.
 */
package com.netease.ntunisdk.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.NotingChannel;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UniDeepLinkActivityTest {

    @Test
    public void linkReachesTheGameThroughTheSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(new NotingChannel(game, "main_channel"));
        final List<String> answers = new ArrayList<String>();
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                answers.add(json);
            }
        });
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("party://open?room=42&from=share"));
        Activity activity = Robolectric.buildActivity(UniDeepLinkActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("42", SdkMgr.getInst().getPropStr("room"));
        assertTrue(answers.get(0).contains("\"from\":\"share\""));
    }

    @Test
    public void anEscapedSeparatorStaysInsideItsValue() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(new NotingChannel(game, "main_channel"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("party://open?team=red%26blue&seat=1%3D2"));
        Robolectric.buildActivity(UniDeepLinkActivity.class, link).setup();
        assertEquals("red&blue", SdkMgr.getInst().getPropStr("team"));
        assertEquals("1=2", SdkMgr.getInst().getPropStr("seat"));
    }

    @Test
    public void linkBeforeTheSdkRunsReachesItAtItsStart() throws Exception {
        StubServer.start(0);
        Field inst = SdkMgr.class.getDeclaredField("inst");
        inst.setAccessible(true);
        inst.set(null, null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("party://open?table=7"));
        Activity activity = Robolectric.buildActivity(UniDeepLinkActivity.class, link).setup().get();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Client.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(Client.class, launch).setup();
        assertEquals("7", SdkMgr.getInst().getPropStr("table"));
    }
}
