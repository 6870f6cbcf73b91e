/*
 * The user agreement: the descriptor and its text are fetched from the server, the dialog shows
 * the text, and accepting it is remembered for the user; a changed version asks again. A text
 * whose descriptor gives no MD5 value is shown decoded too.
 */
package com.netease.ntunisdk.external.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import com.netease.ntunisdk.external.protocol.data.ProtocolProp;
import com.netease.ntunisdk.external.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.external.protocol.utils.TextCompat;
import com.netease.ntunisdk.external.protocol.view.ContentDialog;
import com.netease.ntunisdk.external.protocol.view.ContentView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolProviderTest {
    private static final String TEXT = "<p>Rules of play for GAME_NAME.</p>";
    private static int version = 3;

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
    public void aTextFetchedWithoutAnMd5IsShownDecoded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolProvider provider = new ProtocolProvider();
        provider.init(activity);
        provider.setProp(new ProtocolProp("https://agreement.example/agreement/unsigned/desc", "g1", "Issuer", "Party"));
        provider.checkLatestProtocol();
        assertTrue(provider.getBaseProtocol().text.contains("Rules of play"));
    }
}
