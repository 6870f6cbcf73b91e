/*
 * The device-id stores: the device record and the client record are kept encrypted in the app's
 * settings and read back whole; a cleared record reads as none; the fallback device id is made
 * once and read back after the process forgets it.
 */
package com.alipay.apmobilesecuritysdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordsAreKeptAndReadBackWhole() {
        DeviceRecordStore.save(context, new DeviceRecord("apdid-1", "token-1", "key-1", "info-1", "extra-1"));
        DeviceRecord device = DeviceRecordStore.loadFromCache(context);
        assertNotNull(device);
        assertEquals("apdid-1", device.apdid);
        assertEquals("token-1", device.apdidToken);
        assertEquals("key-1", device.clientKey);
        assertEquals("info-1", device.deviceInfo);
        assertEquals("extra-1", device.extraInfo);

        ClientInfoStore.save(context, new CacheRecord("apdid-2", "token-2", "key-2"));
        CacheRecord client = ClientInfoStore.loadFromSettings(context);
        assertNotNull(client);
        assertEquals("apdid-2", client.apdid);
        assertEquals("token-2", client.apdidToken);
        assertEquals("key-2", client.clientKey);
    }

    @Test
    public void theJsonFieldCopyOfAClientRecordIsReadBack() {
        ClientInfoStore.save(context, new CacheRecord("apdid-3", "token-3", "key-3"));
        CacheRecord client = ClientInfoStore.loadRecord();
        assertNotNull(client);
        assertEquals("apdid-3", client.apdid);
    }

    @Test
    public void aClearedRecordReadsAsNone() {
        DeviceRecordStore.save(context, new DeviceRecord("a", "b", "c", "d", "e"));
        DeviceRecordStore.clearStored(context);
        assertNull(DeviceRecordStore.loadFromCache(context));
    }

    @Test
    public void theFallbackDeviceIdIsMadeOnceAndKept() {
        DeviceStore.uuid = "";
        String first = DeviceStore.getOrCreateUuid(context);
        assertTrue(first != null && first.length() >= 16);
        DeviceStore.uuid = "";
        assertEquals(first, DeviceStore.getOrCreateUuid(context));
    }
}
