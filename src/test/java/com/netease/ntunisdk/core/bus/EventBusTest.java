/*
 * The event bus: an event posted under a name reaches the observers registered for that name on
 * the main thread, and no one else.
 */
package com.netease.ntunisdk.core.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void postedEventReachesItsObserversOnly() throws Exception {
        final CopyOnWriteArrayList<Object> login = new CopyOnWriteArrayList<Object>();
        final CopyOnWriteArrayList<Object> other = new CopyOnWriteArrayList<Object>();
        Observer onLogin = new Observer() {
            @Override
            public void onEvent(Object data) {
                login.add(data);
            }
        };
        Observer onOther = new Observer() {
            @Override
            public void onEvent(Object data) {
                other.add(data);
            }
        };
        EventBus bus = EventBus.getInstance();
        bus.registerObserver("login", onLogin, false);
        bus.registerObserver("other", onOther, false);
        bus.post("login", "uid-1");
        long until = System.currentTimeMillis() + 5000;
        while (login.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("uid-1", login.get(0));
        assertTrue(other.isEmpty());
    }
}
