/*
 * The wallet's monitoring events wait in PacMan's database until they are sent: an event that a
 * flow eats (PacManHelper) is stored gzipped by its action (AbstractGzipMirrorPacManAction), with
 * no plain text, and reads back as the event.
 */
package com.netease.epay.logs.pacman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PacManMirrorTest {

    @Test
    public void aWaitingEventIsStoredGzipped() throws Exception {
        StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PacManHelper.init(context, "device-1", true);
        // the collector cannot be reached, so the event stays waiting
        String server = System.getProperty(StubServer.SETTING);
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1");
        LogEntry stored = null;
        try {
            PacManHelper.eat(new SWBuilder().action("pay-event-gz").build());
            for (int i = 0; i < 50 && stored == null; i++) {
                Thread.sleep(100);
                for (LogEntry entry : LogDatabase.getInstance(context).getByNames(new ArrayList<>(PacMan.actions.keySet()))) {
                    MirrorPacManAction action = (MirrorPacManAction) PacMan.actions.get(entry.action);
                    if (entry.mirrored != null && action.origin(entry.mirrored).contains("pay-event-gz")) {
                        stored = entry;
                    }
                }
            }
        } finally {
            System.setProperty(StubServer.SETTING, server);
        }
        assertNotNull(stored);
        assertEquals("", stored.content);
    }
}
