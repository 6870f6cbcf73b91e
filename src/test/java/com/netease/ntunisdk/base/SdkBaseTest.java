/*
 * The UniSDK door: init reaches every registered channel, the Activity's life reaches them, an
 * extend function reaches the channel it names, and a channel's answers (logins, extend results,
 * paid orders) reach the game's listeners.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.ntunisdk.base.function.SdkExtendDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    private Activity activity;
    private NotingChannel main;
    private NotingChannel plugin;

    @Before
    public void setUp() throws Exception {
        // every request of the SDK's own steps (config, switches) goes to the stand-in server
        StubServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBase.sdkInstMap.clear();
        // the SDKs ranked for a login's result are listed once per process: none here
        for (String list : new String[]{"candidates", "candidateIterator"}) {
            ReflectionHelpers.setStaticField(SdkExtendDispatcher.class, list, null);
        }
        main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        plugin = new NotingChannel(activity, "plugin_channel");
        main.addSdk(plugin);
    }

    @Test
    public void initReachesEveryChannelAndAnswersOnce() {
        final List<Integer> codes = new ArrayList<Integer>();
        SdkMgr.getInst().ntInit(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                codes.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        assertEquals(0, (int) codes.get(0));
        assertEquals("init", main.seen.get(0));
        assertEquals("init", plugin.seen.get(0));
    }

    @Test
    public void pauseReachesEveryChannel() {
        SdkMgr.getInst().handleOnPause();
        assertEquals("pause", main.seen.get(0));
        assertEquals("pause", plugin.seen.get(0));
    }

    @Test
    public void extendFuncGoesOnlyToTheNamedChannel() {
        String json = "{\"methodId\":\"someFunction\",\"channel\":\"plugin_channel\"}";
        SdkMgr.getInst().ntExtendFunc(json);
        assertEquals("extend " + json, plugin.seen.get(0));
        assertTrue(main.seen.isEmpty());
    }

    @Test
    public void extendFuncWithoutChannelGoesToAll() {
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"someFunction\"}");
        assertEquals(1, main.seen.size());
        assertEquals(1, plugin.seen.size());
    }

    @Test
    public void channelAnswerReachesTheGame() {
        final List<String> answers = new ArrayList<String>();
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                answers.add(json);
            }
        });
        plugin.extendFuncCall("{\"result\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"result\":1}", answers.get(0));
    }

    @Test
    public void loginReachesTheGameAndFailsWhenSauthCannotCheckIt() {
        final List<Integer> codes = new ArrayList<Integer>();
        SdkMgr.getInst().setLoginListener(new OnLoginDoneListener() {
            @Override
            public void loginDone(int code) {
                codes.add(code);
            }
        });
        plugin.loginDone(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) codes.get(0));
        assertTrue(plugin.hasLogin());
        // with the sauth check on but no sauth server set, the check fails the login
        main.setFeature(SdkBase.FEATURE_SAUTH_LOGIN, true);
        try {
            plugin.loginDone(0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setFeature(SdkBase.FEATURE_SAUTH_LOGIN, false);
        }
        assertEquals(10, (int) codes.get(1));
        assertEquals(false, plugin.hasLogin());
    }

    @Test
    public void paidOrderReachesTheGame() {
        final List<OrderInfo> done = new ArrayList<OrderInfo>();
        SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
            @Override
            public void orderCheckDone(OrderInfo orderInfo) {
                done.add(orderInfo);
            }

            @Override
            public void orderConsumeDone(OrderInfo orderInfo) {
            }
        });
        SdkMgr.getInst().ntCheckOrder(new OrderInfo("gem_60"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay gem_60", main.seen.get(0));
        assertEquals(OrderInfo.STATUS_SUCCESS, done.get(0).getOrderStatus());
        assertEquals("main_channel", done.get(0).getOrderChannel());
    }

    @Test
    public void paidOrderThatTheServerCannotCheckFails() {
        final List<OrderInfo> done = new ArrayList<OrderInfo>();
        SdkMgr.getInst().setOrderListener(new OnOrderCheckListener() {
            @Override
            public void orderCheckDone(OrderInfo orderInfo) {
                done.add(orderInfo);
            }

            @Override
            public void orderConsumeDone(OrderInfo orderInfo) {
            }
        });
        main.setFeature(SdkBase.FEATURE_ORDER_CHECK, true);
        try {
            SdkMgr.getInst().ntCheckOrder(new OrderInfo("gem_60"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setFeature(SdkBase.FEATURE_ORDER_CHECK, false);
        }
        assertEquals(OrderInfo.STATUS_FAILED, done.get(0).getOrderStatus());
    }
}
