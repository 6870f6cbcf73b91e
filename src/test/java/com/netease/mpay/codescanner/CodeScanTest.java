/*
 * Scanning a QR code to log in or to pay for another device, from the program's start: Client
 * comes up, the game hands the scanned code's text to the main channel (ntExtendFunc
 * presentQRCodeScanner), and mpay's scan screen (CodeScanLoginPresenter on PluginProxyActivity)
 * reads it. The SDK's own code (a pay URL of the account server carrying the code) is sent to the
 * server to learn whether it is a login or a payment; that request dies in
 * ServerRequest.buildCommonParams on SharedPrefsStore's empty string table (the README's list), so
 * the screen shows the error and, once confirmed, the game hears the scan end with 999. A code that
 * is not the SDK's is refused before any request. The code's form is taken at run time from the
 * project's own classes (MpayUrls, QrCodeIntent's parser), as the stand-in server takes its names.
 */
package com.netease.mpay.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayUrls;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.R;
import com.netease.mpay.intent.QrCodeIntent;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CodeScanTest {
    private Application app;
    // What the game heard through extendFuncCall.
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Client.class).setup();
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                heard.append(json);
            }
        });
    }

    // The game's call with the scanned text; returns the scan screen it opened, created.
    private PluginProxyActivity scan(String text) throws Exception {
        SdkMgr.getInst().ntExtendFunc(new JSONObject().put("methodId", "presentQRCodeScanner")
                .put("channel", "netease").put("text", text).toString());
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        PluginProxyActivity screen = Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof CodeScanLoginPresenter);
        return screen;
    }

    // A string of a class's own table, as its code reads it at run time.
    private static String projectString(Class<?> owner, int start, int end, int key) throws Exception {
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    @Test
    public void theSdksCodeIsSentToTheServerWhoseRequestStopsAtTheEmptyStringTable() throws Exception {
        // The account server's pay URL with the scanned code as its text parameter.
        String code = MpayUrls.getServerUrl() + projectString(MpayUrls.class, 9, 25, 3903) + "?"
                + projectString(QrCodeIntent.ScanResult.ScanParser.class, 16, 20, 5410) + "=login-code-1";
        ShadowLog.clear();
        PluginProxyActivity screen = scan(code);

        // TextScanTask runs on a task thread and answers on the main looper.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        boolean stoppedAtTable = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String trace = item.throwable != null ? Log.getStackTraceString(item.throwable) : "";
            stoppedAtTable |= trace.contains("ServerRequest.buildCommonParams") && trace.contains("SharedPrefsStore")
                    && trace.contains("TextScanTask");
        }
        assertTrue(stoppedAtTable);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertEquals(screen.getString(R.string.netease_mpay__network_err_others),
                ((TextView) error.findViewById(R.id.netease_mpay__alert_message)).getText().toString());

        // Confirming the error ends the scan, and the game hears its code.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        error.findViewById(R.id.netease_mpay__alert_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(999, new JSONObject(heard.toString()).getInt("result"));
    }

    @Test
    public void aCodeThatIsNotTheSdksIsRefusedWithoutARequest() throws Exception {
        ShadowLog.clear();
        PluginProxyActivity screen = scan("https://shop.example/item?id=7");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.throwable != null && Log.getStackTraceString(item.throwable).contains("TextScanTask"));
        }
        assertEquals("", heard.toString());
    }
}
