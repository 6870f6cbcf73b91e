/*
 * The device identifier's rules: it is never read on the main thread nor without a context, and
 * a device whose maker has no identifier source answers null, once chosen, for good.
 */
package com.alipay.sdk.m.ids;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IdentityCacheTest {
    @Test
    public void theIdIsRefusedOnTheMainThreadAndWithoutAContext() {
        try {
            IdentityCache.getDeviceId(RuntimeEnvironment.getApplication());
            fail("read on the main thread");
        } catch (IllegalStateException expected) {
        }
        try {
            IdentityCache.getDeviceId(null);
            fail("read without a context");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aDeviceWithoutAnIdSourceAnswersNull() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Object> answer = new AtomicReference<>("unset");
        Thread reader = new Thread(() -> answer.set(IdentityCache.getDeviceId(context)));
        reader.start();
        reader.join(10000);
        assertNull(answer.get());
        assertTrue(IdentityCache.initialized);
        assertNull(IdentityCache.provider);
    }
}
