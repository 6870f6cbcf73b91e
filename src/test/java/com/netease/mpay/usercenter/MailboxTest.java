/*
 * The in-game mailbox from the program's start: after a login the game's mpay opens the mailbox.
 * No messages are stored and the account server's request dies in this first commit, so the
 * mailbox shows its empty state with the game's guide text. Messages of one time rank equal in the
 * list's order.
 */
package com.netease.mpay.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.TimedEntry;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

    @Test
    public void mailboxWithoutMessagesShowsItsEmptyState() throws Exception {
        Client client = SignedInGame.start("u201");
        new MpayApi(client, SignedInGame.GAME_ID, "", new MpayConfig()).openMailbox("u201");
        Activity screen = SignedInGame.openStarted();

        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.netease_mpay__set_mailbox), ((TextView) screen.findViewById(R.id.netease_mpay__title_text)).getText().toString());
        TextView guide = screen.findViewById(R.id.netease_mpay__return_tips);
        assertNotNull(guide);
        assertFalse(guide.getText().toString().isEmpty());
    }

    @Test
    public void messagesOfOneTimeRankEqualInTheList() {
        TimedEntry first = new TimedEntry();
        TimedEntry second = new TimedEntry();
        first.timestamp = 1765000000000L;
        second.timestamp = 1765000000000L;
        assertEquals(0, first.compareTo(second));
        assertEquals(0, first.compareTo(first));
    }
}
