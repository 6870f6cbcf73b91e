/*
 * The rule every screen job rests on: ActivityLauncher.launch starts the host activity with the
 * action in its Intent, and the host gets back the screen joined to that action (a screen built on
 * the host, which is a FragmentActivity); an action with no screen gives none.
 */
package com.netease.mpay;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    private static FragmentActivity hostOf(ActivityLauncher.IntentAction action) {
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityLauncher.launch(game, action, null, null, null);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentActivity.class, started).get();
    }

    @Test
    public void launchedActionGivesItsScreen() {
        assertTrue(ActivityLauncher.IntentAction.getDelegate(hostOf(ActivityLauncher.IntentAction.WEIXIN_CREDENTIALS)) instanceof WeixinAuthHandler);
        // a login or verify step's account web page
        assertTrue(ActivityLauncher.IntentAction.getDelegate(hostOf(ActivityLauncher.IntentAction.WEB_PAGE)) instanceof AccountWebActivity);
        assertNull(ActivityLauncher.IntentAction.getDelegate(hostOf(ActivityLauncher.IntentAction.MORE_LOGIN)));
    }
}
