/*
 * The app's push settings on the platform: alias, tags, a switch and unregister each go to the
 * platform server and come back to the app's receiver as a status, a register status too;
 * requests without credentials never leave the device.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    /** Waits for the next status the platform sends the app. */
    private static BasicPushStatus nextStatus(Application app, int seen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            int n = 0;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (MzPushMessageReceiver.ACTION_PLATFORM_STATUS.equals(sent.getAction()) && n++ == seen) {
                    return (BasicPushStatus) sent.getSerializableExtra(MzPushMessageReceiver.EXTRA_STATUS);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no status " + seen);
    }

    @Test
    public void aliasTagsSwitchAndUnregisterReachThePlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = StubServer.get().requests().size();

        PushManager.subScribeAlias(app, "app-1", "key-1", "pid-1", "hero");
        BasicPushStatus alias = nextStatus(app, 0);
        assertTrue(alias instanceof SubAliasStatus);
        assertEquals("200", alias.getCode());

        PushManager.subScribeTags(app, "app-1", "key-1", "pid-1", "vip,cn");
        BasicPushStatus tags = nextStatus(app, 1);
        assertTrue(tags instanceof SubTagsStatus);
        assertEquals("200", tags.getCode());

        PushManager.switchPush(app, "app-1", "key-1", "pid-1", PushManager.SWITCH_THROUGH, false);
        BasicPushStatus onOff = nextStatus(app, 2);
        assertTrue(onOff instanceof PushSwitchStatus);
        assertEquals("200", onOff.getCode());
        assertFalse(PackageUtils.isThroughOpen(app, app.getPackageName()));

        PackageUtils.putPackageString(app, "pid-1", app.getPackageName());
        PushManager.unRegister(app, "app-1", "key-1");
        BasicPushStatus gone = nextStatus(app, 3);
        assertTrue(((UnRegisterStatus) gone).isUnRegisterSuccess());
        assertEquals("", PackageUtils.getPackageString(app, app.getPackageName()));

        assertEquals(4, StubServer.get().requests().size() - before);
    }

    @Test
    public void switchThePlatformRefusesComesBackWithItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        String path = new URL((String) ReflectionHelpers.getField(new PlatformRequests(null), "statsUrl")).getPath();
        Map<String, StubServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        StubServer.Handler platform = routes.get(path);
        server.route(path, call -> StubServer.Reply.json("{\"code\":\"110002\",\"message\":\"switch refused\",\"value\":{}}"));
        try {
            PushManager.switchPush(app, "app-1", "key-1", "pid-1", PushManager.SWITCH_THROUGH, false);
            BasicPushStatus refused = nextStatus(app, 0);
            assertEquals("110002", refused.getCode());
            assertEquals("switch refused", refused.getMessage());
        } finally {
            server.route(path, platform);
        }
    }

    @Test
    public void requestWithoutCredentialsStaysOnTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = StubServer.get().requests().size();
        PushManager.subScribeAlias(app, "app-1", "", "pid-1", "hero");
        BasicPushStatus refused = nextStatus(app, 0);
        assertFalse("200".equals(refused.getCode()));
        assertEquals(before, StubServer.get().requests().size());
    }

    @Test
    public void aRegisterStatusReachesTheReceiversRegisterCallback() {
        final RegisterStatus[] heard = new RegisterStatus[1];
        MzPushMessageReceiver receiver = new MzPushMessageReceiver() {
            @Override
            public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
                heard[0] = registerStatus;
            }
        };
        RegisterStatus status = new RegisterStatus();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(MzPushMessageReceiver.ACTION_PLATFORM_STATUS)
                .putExtra(MzPushMessageReceiver.EXTRA_STATUS, status));
        assertEquals(status, heard[0]);
    }
}
