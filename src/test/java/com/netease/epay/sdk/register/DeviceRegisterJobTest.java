/*
 * Device registration, the step every wallet launch runs first: with the register page asked for,
 * DeviceRegisterController opens RegisterActivity, which registers the device with the wallet and
 * hands the session back with its screen; without it, the controller sends the registration
 * itself and hands back the flow's data bus. Either way the bus then holds the wallet's session.
 */
package com.netease.epay.sdk.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.controller.RegisterCenter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterJobTest {
    private FragmentActivity host;
    private final ControllerResult[] heard = new ControllerResult[1];
    private final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult result) {
            heard[0] = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControllerRouter.clearAllControllers();
        ControllerRouter.initCtrlManifest(RegisterCenter.getEpaySdkCtrlList());
        CoreData.biz = BizType.BIZ_Epay;
        BaseData.getBus().sessionId = null;
        BaseData.getBus().appPlatformId = "platform-1";
        CoreData.lastActionTime = 0;
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
    }

    /** The route name that RegisterActivity finds its controller by, as Epay routes it. */
    private static String routeName() {
        return ControllerJsonBuilder.keyOf(RegisterActivity.class.getName(), "decode", "CALLBACK_STRINGS", 0, 8, 3885);
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 50 && heard[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theRegisterPageRegistersAndHandsBackItsScreen() throws Exception {
        ControllerRouter.route(routeName(), host, ControllerJsonBuilder.getRegisterJson(true, false), callback);

        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        waitForResult();

        assertNotNull(heard[0]);
        assertTrue(heard[0].isSuccess);
        assertSame(page, heard[0].activity);
        assertFalse(BaseData.getBus().sessionId == null || BaseData.getBus().sessionId.isEmpty());
    }

    @Test
    public void withoutThePageTheControllerRegistersItself() throws Exception {
        ControllerRouter.route(routeName(), host, ControllerJsonBuilder.getRegisterJson(false, false), callback);

        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        waitForResult();

        assertNotNull(heard[0]);
        assertTrue(heard[0].isSuccess);
        assertSame(BaseData.getBus(), heard[0].obj);
        assertFalse(BaseData.getBus().sessionId == null || BaseData.getBus().sessionId.isEmpty());
    }
}
