/*
 * The account web pages that login pages and the anti-addiction module open under their own
 * actions, each with an AccountIntent of its page kind: the age tips icon of a login page opens the
 * protocol text (USER_PROTOCOL), and the anti-addiction module's page request opens its address
 * (AAS_EXTRA). Each comes up as the account web page, which loads the page asked for.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ServerAuthIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.server.response.QrCodeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountWebPageTest {
    private FragmentActivity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // Opens the screen the last launch from the activity started; returns its host.
    private static Activity openNext(Activity from) {
        return Robolectric.buildActivity(PluginProxyActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String pageOf(Activity host) {
        WebView web = host.findViewById(R.id.netease_mpay__web_page_webview);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void ageTipsOpenTheProtocolText() {
        // A login page (the QR login page) and its age tips icon's tap.
        QrCodeResponse code = new QrCodeResponse();
        code.gameId = "tipsgame";
        ActivityLauncher.launch(game, ActivityLauncher.Page.QR_LOGIN,
                new ServerAuthIntent(new IntentArgs.Params("tipsgame", "k", new MpayConfig()), "url", code), null, 1);
        Activity loginHost = openNext(game);
        ResultPage page = (ResultPage) ActivityLauncher.IntentAction.getFront();
        SessionState state = new SessionState();
        state.deviceId = System.getProperty("party.server") + "/tips";
        page.createButton(state).callback.onComplete();

        Activity host = openNext(loginHost);
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof AccountWebActivity);
        assertTrue(pageOf(host).startsWith(state.deviceId + "?game_id=tipsgame"));
    }

    @Test
    public void antiAddictionPageOpensItsAddress() {
        // As AasBridge opens the page the anti-addiction module asks for.
        String url = System.getProperty("party.server") + "/aas/page";
        ActivityLauncher.launch(game, ActivityLauncher.IntentAction.AAS_EXTRA,
                new AccountIntent(new IntentArgs.Params("gametoken", "extra", new MpayConfig()), IntentTypes.LoginLabelType.AAS)
                        .withArgument(url), null, null);
        Activity host = openNext(game);
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof AccountWebActivity);
        assertTrue(pageOf(host).startsWith(url));
    }

    @Test
    public void aFileRequestThatNoAppCanServeIsAnswered() {
        // The page's file input asks for a file while no app on the device can pick one: the page
        // gets its answer, an empty one, and is not left waiting.
        String url = System.getProperty("party.server") + "/aas/page";
        ActivityLauncher.launch(game, ActivityLauncher.IntentAction.AAS_EXTRA,
                new AccountIntent(new IntentArgs.Params("gametoken", "extra", new MpayConfig()), IntentTypes.LoginLabelType.AAS)
                        .withArgument(url), null, null);
        Activity host = openNext(game);
        WebView web = host.findViewById(R.id.netease_mpay__web_page_webview);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        web.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
