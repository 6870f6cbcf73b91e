/*
 * The encrypted account store job: a logged-in account is saved through the game's AccountStore,
 * listed, and read back by a new store after the process's memory is gone (the group is read from
 * the encrypted preferences again); logging it out drops its token from the stored record.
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

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    // What a process restart loses: the groups DataManager2 holds in memory.
    private static void forgetMemory() throws Exception {
        Field instances = DataManager2.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    @Test
    public void accountIsSavedListedReadBackAndLoggedOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountResponse2 login = new AccountResponse2();
        login.phone = "player@example.com";
        login.token = "token-1";
        new AccountStore(activity, "game").getRecordStore().saveAccount(new Record(login, true, true), null, false);

        forgetMemory();
        AccountStore3 records = new AccountStore(activity, "game").getRecordStore();
        assertEquals(1, records.getSortedAccounts(true).records.size());
        assertEquals("token-1", records.getAccount("player@example.com").subtitle);

        assertEquals("token-1", records.consumeToken("player@example.com", null));
        forgetMemory();
        assertNull(new AccountStore(activity, "game").getRecordStore().getAccount("player@example.com").subtitle);
    }
}
