/*
 * The device UDID: made once, kept in the encrypted stores, and read back from them on the next
 * start (the in-memory copies are dropped in between, as a new process would start without them).
 * The file copy is shared by the games' ids, and one game's save keeps the others'.
 */
package com.netease.ntunisdk.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UDIDLibTest {

    private static void newProcess() throws Exception {
        for (String name : new String[]{"udidHash", "rawDeviceId"}) {
            Field f = UDIDLib.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void udidIsKeptAndReadBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        newProcess();
        String udid = UDIDLib.getUDID(ctx, "party-game");
        assertTrue(udid.matches("[0-9a-f]{32}"));
        String stored = new SecurityStoreHolder(ctx, "party-game").store.read("party-game");
        assertEquals(udid, SecurityUtils.hexlify(SecurityUtils.md5(stored.getBytes())));
        newProcess();
        assertEquals(udid, UDIDLib.getUDID(ctx, "party-game"));
    }

    @Test
    public void theFileKeepsOneGamesIdWhenAnotherGameSavesItsOwn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        new SecurityStoreHolder(ctx, "game-a").store.save("game-a", "id-a");
        new SecurityStoreHolder(ctx, "game-b").store.save("game-b", "id-b");
        assertEquals("id-a", new SecurityStoreHolder(ctx, "game-a").store.getExtFileStore().get("game-a"));
    }
}
