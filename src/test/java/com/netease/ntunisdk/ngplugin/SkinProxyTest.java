/*
 * The account SDK's plug-in views on the game's Activity. Its dialogs are PluginDialogProxy
 * dialogs: the floating editor of an edit field (landscape) hooks the game's layout inflater with
 * the plug-in's skin factory while the plug-in's dynamic texts are on, and leaves it alone while
 * they are off. While the plug-in's skin is applied, the game's Activity stands behind a
 * ProxyActivity, whose inflater (ThemedLayoutInflater) gives inflated views the app's theme and
 * finds bare widget tags. A plug-in started without a skin hears its start once, however many
 * skin loads end after it.
 */
package com.netease.ntunisdk.ngplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.view.widget.ExpandEditText;
import com.netease.ntunisdk.ngplugin.skin.SkinFactory2;
import com.netease.ntunisdk.ngplugin.skin.ThemedLayoutInflater;
import com.netease.ntunisdk.ngplugin.skin.SkinManager;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SkinProxyTest {

    private static SkinManager accountSkin() {
        return PluginManager.getInstance(PluginHolder.getPluginHandler().getPluginKey()).getSkinManager();
    }

    @Test
    @Config(qualifiers = "land")
    public void aPluginDialogHooksTheInflaterOnlyWhileDynamicTextsAreOn() throws Exception {
        StubServer.start(0);
        Activity game = Robolectric.buildActivity(Client.class).setup().get();
        LayoutInflater.Factory2 before = LayoutInflater.from(game).getFactory2();
        boolean was = accountSkin().getDynamicTextSwitch();
        try {
            accountSkin().enableDynamicText(false);
            new ExpandEditText(game);
            assertSame(before, LayoutInflater.from(game).getFactory2());
            accountSkin().enableDynamicText(true);
            new ExpandEditText(game);
        } finally {
            accountSkin().enableDynamicText(was);
        }
        assertNotSame(before, LayoutInflater.from(game).getFactory2());
        assertTrue(LayoutInflater.from(game).getFactory2() instanceof SkinFactory2);
    }

    @Test
    public void aSkinnedGameActivityInflatesPluginViewsWithTheAppTheme() throws Exception {
        StubServer.start(0);
        Activity game = Robolectric.buildActivity(Client.class).setup().get();
        accountSkin().setApplySkin(true);
        View view;
        LayoutInflater inflater;
        try {
            Activity proxy = PluginHolder.getPluginManager().getProxyActivity(game);
            inflater = LayoutInflater.from(proxy);
            view = inflater.inflate(R.layout.netease_mpay__widget_alerter_window, null, false);
        } finally {
            accountSkin().setApplySkin(false);
        }
        assertTrue(inflater instanceof ThemedLayoutInflater);
        assertTrue(view instanceof TextView);
        assertSame(game.getApplication().getTheme(), inflater.getContext().getTheme());
    }

    @Test
    public void aPluginStartedWithoutASkinHearsItsStartOnceWhenALaterSkinLoadEnds() throws Exception {
        StubServer.start(0);
        Activity game = Robolectric.buildActivity(Client.class).setup().get();
        PluginManager plugin = PluginManager.getInstance("plugin-without-skin");
        final int[] heard = new int[2];
        plugin.initPlugin(game, game.getResources(), "", null, () -> heard[0]++);
        plugin.initPlugin(game, game.getResources(), "no-such-skin.zip", null, () -> heard[1]++);
        for (int i = 0; i < 200 && heard[1] == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
    }
}
