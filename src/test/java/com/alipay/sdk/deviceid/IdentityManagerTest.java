/*
 * The pay SDK's client token: it is made once from the device's facts, kept enciphered in the
 * persistent store, and a new manager (as after a restart) reads the same token back.
 */
package com.alipay.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityManagerTest {
    @Test
    public void theTokenIsKeptEncipheredAndReadBackAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        IdentityManager.instance = null;
        String token = DeviceIdHelper.getClientToken(context);
        assertEquals(24, token.length());

        IdentityManager manager = IdentityManager.getInstance(context);
        String stored = manager.persistentStore.getValue(manager.tokenKey);
        assertNotNull("kept in the persistent store", stored);
        assertEquals(token, manager.codec.decodeToken(stored));

        IdentityManager.instance = null;
        assertEquals(token, DeviceIdHelper.getClientToken(context));
    }
}
