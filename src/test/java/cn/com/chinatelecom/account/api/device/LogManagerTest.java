/*
 * The carrier SDK's request log: an entry that finish retires waits for the next flush, so two
 * requests that finish before a flush are both still there to be uploaded.
 */
package cn.com.chinatelecom.account.api.device;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    @Test
    public void twoFinishedEntriesBothWaitForTheNextFlush() {
        LogManager.getEntry("dns-1");
        LogManager.getEntry("dns-2");
        LogManager.finish("dns-1");
        LogManager.finish("dns-2");

        List<String> waiting = new ArrayList<String>();
        for (Object entry : LogManager.pending) {
            waiting.add(((LogEntry) entry).getTag());
        }
        waiting.add(LogManager.current.getTag());
        assertTrue(waiting.toString(), waiting.contains("dns-1"));
        assertTrue(waiting.toString(), waiting.contains("dns-2"));
    }
}
