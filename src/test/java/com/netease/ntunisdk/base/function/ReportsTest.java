/*
 * Reports and client logs: a client log of a channel is queued and posted to the log server, and
 * a data report built by ReportInfo is posted to the report server.
 */
package com.netease.ntunisdk.base.function;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.NotingChannel;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static long posts(StubServer server) {
        return server.requests().stream().filter(r -> r.startsWith("POST ")).count();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }

    @Test
    public void clientLogIsPostedToTheLogServer() throws Exception {
        final StubServer server = StubServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBase main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        final long before = posts(server);
        main.saveClientLog(null, "{\"step\":\"login\"}");
        waitFor(() -> posts(server) > before);
        assertTrue(posts(server) > before);
    }

    @Test
    public void dataReportIsPostedToTheReportServer() throws Exception {
        StubServer server = StubServer.start(0);
        final CopyOnWriteArrayList<String> bodies = new CopyOnWriteArrayList<String>();
        server.route("/report-test/drpf", call -> {
            bodies.add(call.bodyText());
            return StubServer.Reply.json("{}");
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBase main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        main.setPropStr(SdkBase.PROP_DRPF_URL, "https://drpf.example.invalid/report-test/drpf");
        try {
            main.dispatchDrpf(ReportInfo.getBaseParamsWithTime(), "party_start");
            waitFor(() -> !bodies.isEmpty());
        } finally {
            main.setPropStr(SdkBase.PROP_DRPF_URL, null);
        }
        assertTrue(bodies.get(0).contains("\"project\":\"party_start\""));
    }
}
