/*
 * The encrypted account store job: a logged-in account is saved through the game's AccountStore,
 * listed, and read back by a new store after the process's memory is gone (the group is read from
 * the encrypted preferences again); logging it out drops its token from the stored record. The
 * user has granted the storage permission, which the store's device key file needs.
 */
package com.netease.mpay.account.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.response.AccountResponse2;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    // What a process restart loses: the groups MemoryCache holds in memory.
    private static void forgetMemory() throws Exception {
        Field instances = MemoryCache.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    @Test
    public void accountIsSavedListedReadBackAndLoggedOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store keeps its device key in a file that needs the storage permission.
        Shadows.shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AccountResponse2 login = new AccountResponse2();
        login.phone = "player@example.com";
        login.token = "token-1";
        // The name the account list shows; a record without one is not listed.
        login.specialText = "Player One";
        new AccountStore(activity, "game").getRecordStore().saveAccount(new Record(login, true, true), null, false);

        forgetMemory();
        AccountRecordStore records = new AccountStore(activity, "game").getRecordStore();
        assertEquals(1, records.getSortedAccounts(true).records.size());
        assertEquals("token-1", records.getAccount("player@example.com").subtitle);

        assertEquals("token-1", records.consumeToken("player@example.com", null));
        forgetMemory();
        assertNull(new AccountStore(activity, "game").getRecordStore().getAccount("player@example.com").subtitle);
    }
}
