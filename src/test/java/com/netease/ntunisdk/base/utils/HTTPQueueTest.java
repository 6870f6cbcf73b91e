/*
 * The persistent HTTP queue: an item reaches the server (through the party.server setting) and
 * its callback gets the answer; an item whose callback asks for a resend is kept on disk and sent
 * again by checkResend.
 */
package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HTTPQueueTest {

    @Test
    public void itemReachesTheServerAndItsCallback() throws Exception {
        StubServer server = StubServer.start(0);
        server.route("/queue-test/ok", call -> StubServer.Reply.json("{\"got\":\"" + call.bodyText() + "\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTTPQueue queue = HTTPQueue.getInstance("queue-test-ok");
        queue.init(activity, null);
        final CopyOnWriteArrayList<String> answers = new CopyOnWriteArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = HTTPQueue.METHOD_POST;
        item.url = "https://report.example.invalid/queue-test/ok";
        item.setBody("hello");
        item.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                answers.add(result);
                done.countDown();
                return false;
            }
        };
        queue.addItem(item);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("{\"got\":\"hello\"}", answers.get(0));
        assertTrue(server.requests().contains("POST /queue-test/ok"));
    }

    @Test
    public void itemAskedToResendIsSentAgainByCheckResend() throws Exception {
        StubServer server = StubServer.start(0);
        final AtomicInteger calls = new AtomicInteger();
        server.route("/queue-test/flaky", call -> calls.incrementAndGet() == 1
                ? StubServer.Reply.text(503, "busy") : StubServer.Reply.json("{\"ok\":true}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch second = new CountDownLatch(2);
        HTTPCallback resendOnFailure = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                second.countDown();
                return result.isEmpty();
            }
        };
        HTTPQueue queue = HTTPQueue.getInstance("queue-test-flaky");
        queue.init(activity, resendOnFailure);
        queue.post("http://report.example.invalid/queue-test/flaky", "{\"n\":1}", true, null);
        // the failed item is stored for a resend; checkResend takes it up again
        long until = System.currentTimeMillis() + 10000;
        while (calls.get() < 1 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        queue.checkResend();
        assertTrue(second.await(10, TimeUnit.SECONDS));
        assertEquals(2, calls.get());
    }
}
