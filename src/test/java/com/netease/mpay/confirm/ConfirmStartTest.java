/*
 * The order-confirmation SDK joined to its host, from the program's start: Client comes up, the
 * game names itself (GAME_ID) and inits its main channel, whose MpayApi starts ConfirmApi for the
 * game. The game then hands a scanned confirmation code to mpay (ntExtendFunc
 * presentQRCodeScanner); mpay's scan screen asks ConfirmApi for the order behind it, the request
 * reaches the stand-in server with the game's id, and the order opens mpay's QR pay page. The
 * code's form, the request path and the reply's names are taken at run time from the project's own
 * classes, as the stand-in server takes its names.
 */
package com.netease.mpay.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayUrls;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.R;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.QrCodeIntent;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.ntunisdk.SdkNetease;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;
import com.netease.payconfirm.Config;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.net.request.RequestLoader;
import com.netease.payconfirm.push.NgPushReceiver;
import com.netease.payconfirm.request.api.ExtraFieldRequest;
import com.netease.payconfirm.request.api.QrCodeRequest;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmStartTest {
    // A string of a class's own table, as its code reads it at run time.
    private static String name(Class<?> owner, int start, int end, int key) throws Exception {
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    // Client comes up, then the game names itself and inits its main channel, as PayStartTest does.
    private static Application startGame() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Client.class).setup();
        // A fresh process: the confirm SDK keeps the settings of its first init.
        ReflectionHelpers.setStaticField(Config.class, "sInstance", null);
        SdkMgr.getInst().setPropStr(SdkNetease.PROP_GAME_ID, "game-7");
        ((SdkNetease) SdkMgr.getInst()).init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
            }
        });
        return app;
    }

    @Test
    public void aScannedConfirmationCodeIsLookedUpForTheGameAndOpensTheQrPayPage() throws Exception {
        StubServer server = StubServer.start(0);
        final StringBuilder asked = new StringBuilder();
        final Class<?> q = QrCodeRequest.class;
        server.route(name(q, 0, 37, 5675), call -> {
            asked.append(call.query).append('&').append(call.bodyText());
            String id = name(q, 58, 60, 1807);
            return StubServer.Reply.json(new JSONObject().put(name(q, 37, 40, 6438), "ok").put(name(q, 40, 46, 5306), 0)
                    .put(name(q, 46, 54, 336), "pc-order-7")
                    .put(name(q, 54, 58, 5620), new JSONObject().put(id, "game-7").put(name(q, 60, 64, 7905), "Party"))
                    .put(name(q, 64, 68, 9975), new JSONObject().put(id, "u7").put(name(q, 68, 78, 9007), 1)
                            .put(name(q, 78, 86, 549), "player")).toString());
        });
        Application app = startGame();

        // The scanned confirmation code: the SDK's JSON form with the order's code as its name.
        String code = new JSONObject()
                .put(name(MpayUrls.class, 81, 84, 6970), name(MpayUrls.class, 75, 81, 8314))
                .put(name(MpayUrls.class, 85, 91, 1518), name(MpayUrls.class, 84, 85, 2640))
                .put(name(QrCodeIntent.ScanResult.ScanParser.class, 30, 32, 1116), "pc-code-7").toString();
        SdkMgr.getInst().ntExtendFunc(new JSONObject().put("methodId", "presentQRCodeScanner")
                .put("channel", "netease").put("text", code).toString());
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        PluginProxyActivity screen = Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();

        // ConfirmApi's request runs on a task thread and answers on the main looper.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertTrue(asked.toString(), asked.toString().contains(name(RequestLoader.class, 51, 58, 5263) + "=game-7"));
        assertTrue(asked.toString(), asked.toString().contains("pc-code-7"));
        assertNotNull("the QR pay page opens", next);
        assertEquals(ActivityLauncher.IntentAction.QR_PAY, IntentArgs.getAction(next));
    }

    @Test
    public void aPushedOrderAsksTheUserAndTheConfirmReachesTheServer() throws Exception {
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        StubServer server = StubServer.start(0);
        final Class<?> q = QrCodeRequest.class;
        server.route(name(q, 0, 37, 5675), call -> StubServer.Reply.json(
                new JSONObject().put(name(q, 37, 40, 6438), "ok").put(name(q, 40, 46, 5306), 0).toString()));
        final StringBuilder confirmed = new StringBuilder();
        server.route(name(ExtraFieldRequest.class, 0, 33, 6479), call -> {
            confirmed.append(call.query).append('&').append(call.bodyText());
            return StubServer.Reply.json("{}");
        });
        Application app = startGame();
        // What AccountStore.saveAccount hands on once mpay keeps a device ticket; that ticket comes
        // from an account-server reply, which the empty SharedPrefsStore table stops (README).
        ConfirmApi.getInstance().updateDeviceId("ticket-7");

        // The push SDK's local broadcast of an order placed on a PC, in NgPushReceiver's own names.
        Class<?> r = NgPushReceiver.class;
        String mark = name(r, 142, 143, 32049);
        Intent push = new Intent(name(r, 22, 58, 3710))
                .putExtra(name(r, 143, 147, 28298), name(r, 170, 177, 21038))
                .putExtra(name(r, 177, 190, 21056), new JSONObject().put(name(r, 219, 225, 29526), mark)
                        .put(name(r, 288, 296, 31122), "pc-order-9").put(name(r, 296, 305, 20588), mark).toString());
        LocalBroadcastManager.getInstance(app).sendBroadcast(push);

        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
            dialog = dialog != null && dialog.findViewById(R.id.netease_mpay__alert_positive) != null ? dialog : null;
        }
        assertNotNull("the order is put to the user", dialog);
        assertEquals(app.getString(com.netease.payconfirm.R.string.netease_push_manage__please_confirm_with_correct_client),
                ((TextView) dialog.findViewById(R.id.netease_mpay__alert_message)).getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.netease_mpay__alert_positive).performClick();
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(confirmed.toString(), confirmed.toString().contains("pc-order-9"));
        assertFalse("the answered order closes", dialog.isShowing());
    }
}
