/*
 * The UniSDK door: init reaches every registered channel, the Activity's life reaches them, an
 * extend function reaches the channel it names, and a channel's answers (extend results, paid
 * orders) reach the game's listeners.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.SdkClipboard;
import com.netease.ntunisdk.SdkDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    /** A channel that notes what reaches it. */
    public static class NotingChannel extends SdkBase {
        final String name;
        final List<String> seen = new ArrayList<String>();

        public NotingChannel(Context ctx, String name) {
            super(ctx);
            this.name = name;
        }

        @Override
        public String getChannel() {
            return name;
        }

        @Override
        public void extendFunc(String json) {
            seen.add("extend " + json);
        }

        @Override
        public void sdkOnPause() {
            seen.add("pause");
        }

        @Override
        public void checkOrder(OrderInfo orderInfo) {
            seen.add("pay " + orderInfo.getProductId());
            orderInfo.setOrderStatus(OrderInfo.STATUS_SUCCESS);
            checkOrderDone(orderInfo);
        }
    }

    private Activity activity;
    private NotingChannel main;
    private NotingChannel plugin;

    @Before
    public void setUp() throws Exception {
        // every request of the SDK's own steps (config, switches) goes to the stand-in server
        StubServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBase.sdkInstMap.clear();
        main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        plugin = new NotingChannel(activity, "plugin_channel");
        main.addSdk(plugin);
    }

    @Test
    public void initReachesEveryChannelAndAnswersOnce() {
        SdkDownload download = new SdkDownload(activity);
        SdkClipboard clipboard = new SdkClipboard(activity);
        main.addSdk(download);
        main.addSdk(clipboard);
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
        assertTrue(main.getSdkInstMap().containsKey(download.getChannel()));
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
