/*
 * The real-name check of a user-centre entry from the program's start: after a login the game's
 * mpay opens an entry for the user. Looking the entry up needs the account server, whose request
 * dies in this first commit, so the game hears failure 1; an entry opened directly leads to its
 * page and, when the page closes, the game hears the close; a user without a stored login gets 2.
 */
package com.netease.mpay.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.UCEntryCallback;
import com.netease.mpay.intent.IntentArgs;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealnameCheckTest {

    // Records what the game hears.
    private static class Heard implements UCEntryCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRealnameStatus(Boolean verified, Integer mode) {
            calls.add("status " + verified + " " + mode);
        }

        @Override
        public void onFailure(int code) {
            calls.add("failure " + code);
        }

        @Override
        public void onClose() {
            calls.add("close");
        }
    }

    private static Activity open(Client client, String uid, boolean direct, Heard heard) throws Exception {
        new MpayApi(client, SignedInGame.GAME_ID, "", new MpayConfig()).openUCEntry(uid, "gift", false, direct, heard);
        return SignedInGame.openStarted();
    }

    @Test
    public void entryLookupFailsWhenTheServerCannotBeAsked() throws Exception {
        Client client = SignedInGame.start("u301");
        Heard heard = new Heard();
        Activity screen = open(client, "u301", false, heard);
        assertTrue(screen.isFinishing());
        assertEquals("[failure 1]", heard.calls.toString());
    }

    @Test
    public void directEntryOpensItsPageAndReportsTheClose() throws Exception {
        Client client = SignedInGame.start("u302");
        Heard heard = new Heard();
        Activity screen = open(client, "u302", true, heard);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityLauncher.IntentAction.OPEN_ENTRY, IntentArgs.getAction(page));

        Shadows.shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals("[close]", heard.calls.toString());
    }

    @Test
    public void userWithoutStoredLoginGetsFailure2() throws Exception {
        Client client = SignedInGame.start("u303");
        Heard heard = new Heard();
        open(client, "nobody", false, heard);
        assertEquals("[failure 2]", heard.calls.toString());
    }
}
