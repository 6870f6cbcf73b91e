/*
 * The user centre from the program's start: after a login the game calls ntOpenManager and the
 * centre shows the user. Its entries come from the account server, whose request dies in this
 * first commit, so the fetch failure shows; entries stored by an earlier fetch show instead, and
 * tapping one opens its page and clears its new mark. Switching the account opens the login and
 * closes the centre.
 */
package com.netease.mpay.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.intent.IntentArgs;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void ntOpenManagerShowsTheUserAndTheFetchFailure() throws Exception {
        SignedInGame.start("u101");
        SdkMgr.getInst().ntOpenManager();
        Activity screen = SignedInGame.openStarted();

        assertFalse(screen.isFinishing());
        assertEquals("Player One", ((TextView) screen.findViewById(R.id.netease_mpay__login_center_username)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.netease_mpay__user_center_loading).getVisibility());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
    }

    @Test
    public void switchAccountOpensTheLoginAndClosesTheCentre() throws Exception {
        SignedInGame.start("u103");
        SdkMgr.getInst().ntOpenManager();
        Activity screen = SignedInGame.openStarted();
        SignedInGame.tap(screen.findViewById(R.id.netease_mpay__switch_account));

        assertTrue(screen.isFinishing());
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLauncher.IntentAction.AUTH, IntentArgs.getAction(login));
    }

    @Test
    public void storedEntriesShowAndATapOpensThePageAndClearsItsMark() throws Exception {
        Client client = SignedInGame.start("u102");
        AccountStore store = new AccountStore(client, SignedInGame.GAME_ID);
        AppCache config = new AppCache();
        config.entries.add(new AppCache.AppEntry(new JSONObject().put("id", "gift").put("title", "Gifts")));
        store.userCenter().saveConfig("u102", config);
        AccountCache states = new AccountCache();
        AccountCache.CacheEntry marked = new AccountCache.CacheEntry();
        marked.valid = true;
        states.entries.put("gift", marked);
        store.getUserCache().saveRecord("u102", states);

        SdkMgr.getInst().ntOpenManager();
        Activity screen = SignedInGame.openStarted();
        GridView grid = screen.findViewById(R.id.netease_mpay__entry_selector_options);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Gifts", ((TextView) row.findViewById(R.id.netease_mpay__channel_option_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.netease_mpay__login_tool_new).getVisibility());

        SignedInGame.tap(row);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLauncher.IntentAction.WEB_ENTRY, IntentArgs.getAction(page));
        assertFalse(store.getUserCache().loadRecord("u102").getEntry("gift").valid);
    }
}
