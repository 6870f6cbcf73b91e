/*
 * The user agreement: the descriptor and its text are fetched from the server, the dialog shows
 * the text, and accepting it is remembered for the user; a changed version asks again. A text
 * whose descriptor gives no MD5 value is shown decoded too. A link in the text opens on a tap
 * between the page's side thirds, which turn the page, and not on a tap on a side.
 */
package com.netease.ntunisdk.external.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.ntunisdk.external.protocol.data.ProtocolProp;
import com.netease.ntunisdk.external.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.external.protocol.utils.TextCompat;
import com.netease.ntunisdk.external.protocol.view.ContentDialog;
import com.netease.ntunisdk.external.protocol.view.ContentView;
import com.netease.ntunisdk.external.protocol.view.ProtocolView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolProviderTest {
    private static final String TEXT = "<p>Rules of play for GAME_NAME.</p>";
    private static int version = 3;
    private static final String LINKED_TEXT = "<p><a href=\"https://agreement.example/rules\">The rules of play that every"
            + " player of GAME_NAME keeps, in full, as the issuer publishes them</a> apply to each game.</p>";

    /** A descriptor key, taken from the provider at run time. */
    private static String key(int start, int end, int k) throws Exception {
        Method m = ProtocolProvider.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, k);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = StubServer.start(0);
        server.route("/agreement/desc", call -> {
            JSONObject protocol = new JSONObject().put(key(533, 535, -14310), 7);
            JSONObject desc = new JSONObject()
                    .put(key(524, 533, -10641), protocol)
                    .put(key(533, 535, -14310), version)
                    .put(key(118, 140, -12514), "https://agreement.example/agreement/text")
                    .put(key(140, 144, -14152), TextCompat.md5(TEXT));
            return StubServer.Reply.json(desc.toString());
        });
        server.route("/agreement/text", call -> StubServer.Reply.text(200,
                Base64.encodeToString(TEXT.getBytes("UTF-8"), Base64.NO_WRAP)));
        // a descriptor that gives no MD5 value for its text
        server.route("/agreement/unsigned/desc", call -> StubServer.Reply.json(new JSONObject()
                .put(key(524, 533, -10641), new JSONObject().put(key(533, 535, -14310), 8))
                .put(key(533, 535, -14310), 1)
                .put(key(118, 140, -12514), "https://agreement.example/agreement/unsigned/text").toString()));
        server.route("/agreement/unsigned/text", call -> StubServer.Reply.text(200,
                Base64.encodeToString(TEXT.getBytes("UTF-8"), Base64.NO_WRAP)));
        // a text that opens with a link running over its whole first line
        server.route("/agreement/linked/desc", call -> StubServer.Reply.json(new JSONObject()
                .put(key(524, 533, -10641), new JSONObject().put(key(533, 535, -14310), 9))
                .put(key(533, 535, -14310), 1)
                .put(key(118, 140, -12514), "https://agreement.example/agreement/linked/text").toString()));
        server.route("/agreement/linked/text", call -> StubServer.Reply.text(200,
                Base64.encodeToString(LINKED_TEXT.getBytes("UTF-8"), Base64.NO_WRAP)));
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void agreementIsFetchedShownAcceptedAndRemembered() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolProvider provider = new ProtocolProvider();
        provider.init(activity);
        ProtocolProp prop = new ProtocolProp("https://agreement.example/agreement/desc", "g1", "Issuer", "Party");
        provider.setProp(prop);
        provider.checkLatestProtocol();
        assertTrue(provider.getBaseProtocol().text.contains("Rules of play"));
        assertEquals(ProtocolProvider.NO_ACCEPT, provider.checkNeedShowProtocolByUid("u1"));

        final int[] choice = {-1};
        ContentDialog dialog = new ContentDialog(activity, prop, 1, new ContentDialog.OnFinishListener() {
            @Override
            public void onFinish(int code, JSONObject result) {
                choice[0] = code;
            }
        });
        dialog.showProtocol(Scene.USER, provider.getBaseProtocol(), ContentView.BOTTOM_TWO_BUTTON);
        ShadowLooper.idleMainLooper();
        View accept = dialog.findViewById(com.netease.tiyan.party.R.id.uni_p_accept_btn);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertEquals(1, choice[0]);
        provider.saveConfirmByUid("u1");
        assertEquals(ProtocolProvider.HAS_ACCEPT, provider.checkNeedShowProtocolByUid("u1"));

        version = 4;
        ProtocolProvider next = new ProtocolProvider();
        next.init(activity);
        next.setProp(prop);
        next.checkLatestProtocol();
        assertEquals(ProtocolProvider.HAS_UPDATE, next.checkNeedShowProtocolByUid("u1"));
    }

    @Test
    public void onlyATapBetweenThePageTurningSidesOpensALink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolProvider provider = new ProtocolProvider();
        provider.init(activity);
        ProtocolProp prop = new ProtocolProp("https://agreement.example/agreement/linked/desc", "g1", "Issuer", "Party");
        provider.setProp(prop);
        provider.checkLatestProtocol();
        ContentDialog dialog = new ContentDialog(activity, prop, 1, (code, result) -> { });
        dialog.showProtocol(Scene.USER, provider.getBaseProtocol(), ContentView.BOTTOM_TWO_BUTTON);
        ShadowLooper.idleMainLooper();
        ProtocolView page = find(dialog.getWindow().getDecorView());
        int width = page.getWidth();
        assertTrue(width > 0);

        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width * 5 / 6f, 1, 0));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, 1, 0));
        Intent link = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://agreement.example/rules", link.getDataString());
    }

    private static ProtocolView find(View view) {
        if (view instanceof ProtocolView) {
            return (ProtocolView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProtocolView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTextFetchedWithoutAnMd5IsShownDecoded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolProvider provider = new ProtocolProvider();
        provider.init(activity);
        provider.setProp(new ProtocolProp("https://agreement.example/agreement/unsigned/desc", "g1", "Issuer", "Party"));
        provider.checkLatestProtocol();
        assertTrue(provider.getBaseProtocol().text.contains("Rules of play"));
    }
}
