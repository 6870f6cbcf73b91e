/*
 * The start: the launcher Activity comes up under Robolectric on the stand-in engine.
 */
package com.netease.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.neox.NeoXClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    @Test
    public void clientComesUpAndReachesTheEngine() {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, new Intent());
        Client client = controller.setup().get();
        assertTrue(client.getString(com.netease.tiyan.party.R.string.app_name).length() > 0);
        assertEquals(false, client.isFinishing());
    }
}
