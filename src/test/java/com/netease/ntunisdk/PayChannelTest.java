/*
 * The pay-channel settings: from Client, the main channel fetches them at init and, when the
 * settings server names another channel to pay for it, an order fails before it is indexed. Then
 * the flags the answer sets: the channel itself pays (neither flag), the ally pays (ally pay on), a
 * channel the server does not know (pay off), and the override property, which turns ally pay on
 * and pay back on whatever came. The property names and the ally's name are the manager's own,
 * read at run time.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.NotingChannel;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.PayChannelManager;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.routes.UniSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {
    private static final String SETTINGS = "http://settings.local/unisdk/paychannel/";

    /** A name from one of the manager's own tables. */
    private static String name(String table, int start, int end, int key) throws Exception {
        Method m = PayChannelManager.class.getDeclaredMethod("decode", short[].class, int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, ReflectionHelpers.getStaticField(PayChannelManager.class, table), start, end, key);
    }

    /** The property of the game's order-index URL (the main channel's own name). */
    private static String indexUrlKey() throws Exception {
        Method m = NeteaseBase.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, 530, 552, -9279);
    }

    /** The game's properties, set as before the start. */
    private static Map<String, String> props() {
        return ReflectionHelpers.getStaticField(SdkBase.class, "props");
    }

    /** Runs the main looper until done says so, for at most five seconds. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @After
    public void settingsGo() throws Exception {
        UniSdkRoutes.payChannels.clear();
        props().remove(name("ENCODED", 0, 18, 7473));
        props().remove(name("ENCODED", 282, 300, 8526));
        props().remove(indexUrlKey());
    }

    @Test
    public void payTurnedOffByTheSettingsFailsTheOrderBeforeItIsIndexed() throws Exception {
        final StubServer server = StubServer.start(0);
        UniSdkRoutes.payChannels.put(SdkNetease.CHANNEL, "elsewhere");
        props().put(name("ENCODED", 0, 18, 7473), SETTINGS);
        // with pay on, an order would be indexed here
        props().put(indexUrlKey(), "http://unisdk.local/unisdk/order/index");
        Robolectric.buildActivity(Client.class).setup();
        final PayChannelManager settings = ReflectionHelpers.getField(SdkMgr.getInst(), "payChannels");
        assertTrue("the settings arrive", await(settings::payDisabled));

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
        int before = server.requests().size();
        SdkMgr.getInst().ntCheckOrder(new OrderInfo("gem_60"));
        ShadowLooper.idleMainLooper();
        assertEquals(OrderInfo.STATUS_FAILED, done.get(0).getOrderStatus());
        assertEquals("nothing is sent", before, server.requests().size());
    }

    @Test
    public void theAnswerSetsTheFlags() throws Exception {
        final StubServer server = StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        SdkBase main = (SdkBase) SdkMgr.getInst();
        main.setPropStr(name("ENCODED", 0, 18, 7473), SETTINGS);

        // the channel pays for itself
        final int asked = server.requests().size();
        PayChannelManager own = new PayChannelManager(main);
        own.initAsync();
        assertTrue(await(() -> server.requests().size() > asked));
        Thread.sleep(300);
        assertFalse(own.allyPayEnabled() || own.payDisabled());

        // the ally pays
        UniSdkRoutes.payChannels.put(SdkNetease.CHANNEL, name("CALLBACK_ENCODED", 53, 60, 5594));
        final PayChannelManager ally = new PayChannelManager(main);
        ally.initAsync();
        assertTrue(await(ally::allyPayEnabled));
        assertFalse(ally.payDisabled());

        // a channel the server does not know
        final PayChannelManager unknown = new PayChannelManager(new NotingChannel(main.myCtx, "unknown_channel"));
        unknown.initAsync();
        assertTrue(await(unknown::payDisabled));
        assertFalse(unknown.allyPayEnabled());

        main.setPropStr(name("ENCODED", 282, 300, 8526), name("ENCODED", 300, 307, 5924));
        assertTrue(unknown.allyPayEnabled());
        assertFalse(unknown.payDisabled());
    }
}
