/*
 * A wallet page opened by Epay.openH5, and what the wallet watches while it is open: a link to an
 * outside app's scheme that the wallet's config allows (WebviewOutWhiteSchemeConfig) opens that
 * app, another stays in the page; a file input on a device with no app to pick a file is answered
 * with nothing, so the page can ask again; a screenshot taken of a wallet screen in front shows its preview
 * (ScreenshotManager, registered by SdkActivity), and a tap on it opens the help page with the
 * shot; a change of the Wi-Fi collects the device's risk data again (NetBroadCast, registered with
 * the first collection at the device's registration), once for one network.
 */
package com.netease.epay.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.qconfig.ConfigObj;
import com.netease.epay.sdk.base.receiver.NetBroadCast;
import com.netease.epay.sdk.base.screenshot.ScreenshotObserver;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.database.ConfigDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletPageJobTest {
    private static final String SHOTS = "com.netease.epay.sdk.base.screenshot.ScreenshotObserver";

    @Test
    public void aLinkToAnAllowedOutsideAppOpensItAndAnotherStays() throws Exception {
        // the outside schemes the wallet server allowed, kept in the config table from before
        String schemes = "com.netease.epay.sdk.base.qconfig.WebviewOutWhiteSchemeConfig";
        DbHelper.init(RuntimeEnvironment.getApplication(), new ArrayList<Database>(Collections.singletonList(new ConfigDatabase())));
        JSONObject allowed = new JSONObject().put(ControllerJsonBuilder.keyOf(schemes, "decode", null, 25, 37, -212), new JSONArray().put("bankapp"));
        DataSupport.saveAll(Collections.singletonList(new ConfigObj(ControllerJsonBuilder.keyOf(schemes, "decode", null, 0, 25, 3866), allowed.toString(), "h1")));
        Activity page = openWalletPage();
        WebView view = findWebView(page.getWindow().getDecorView());
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "bankapp://pay?order=1"));
        Intent app = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("bankapp://pay?order=1", app.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "otherapp://pay"));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aFileInputWithNoAppToPickIsAnsweredWithNothing() throws Exception {
        Activity page = openWalletPage();
        WebView view = findWebView(page.getWindow().getDecorView());
        final List<Object> answers = new ArrayList<>();
        WebChromeClient.FileChooserParams input = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };

        assertTrue(Shadows.shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, input));
        assertEquals(Collections.singletonList((Object) null), answers);
    }

    @Test
    public void aScreenshotOfAWalletPageShowsItsPreviewWhichOpensTheHelpPage() throws Exception {
        Activity page = openWalletPage();
        Application app = RuntimeEnvironment.getApplication();
        BaseData.helpMainUrl = "https://wallet.example/help.htm";
        Shadows.shadowOf(app).grantPermissions(ControllerJsonBuilder.keyOf(SHOTS, "decode", null, 193, 234, 6376));
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Shots.class).create(media);
        Field keywords = ScreenshotObserver.class.getDeclaredField("screenshotKeywords");
        keywords.setAccessible(true);
        Shots.path = "/sdcard/Pictures/" + ((String[]) keywords.get(null))[0] + "/shot-1.png";
        Shots.taken = System.currentTimeMillis();

        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
        View preview = shown.get(shown.size() - 1);
        assertNotNull(preview.findViewById(com.netease.epay.sdk.base.R.id.iv_screenshot));
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the flow's own screens
        }
        preview.performClick();
        Intent help = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getExtras().toString(), help.getExtras().toString().contains(BaseData.helpMainUrl));
        assertTrue(help.getExtras().toString(), help.getExtras().toString().contains(Shots.path));
    }

    @Test
    public void aWifiChangeCollectsTheRiskDataAgainOnce() throws Exception {
        openWalletPage();
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo network = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(network).setSSID("home-1");
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        Intent change = new Intent(ControllerJsonBuilder.keyOf(NetBroadCast.class.getName(), "decodeString", null, 0, 36, 32734));
        BaseData.riskInfo = null;

        app.sendBroadcast(change);
        for (int i = 0; i < 50 && BaseData.riskInfo == null; i++) {
            settle();
        }
        assertNotNull(BaseData.riskInfo);

        // the same network again: nothing is collected
        BaseData.riskInfo = null;
        app.sendBroadcast(change);
        for (int i = 0; i < 10; i++) {
            settle();
        }
        assertNull(BaseData.riskInfo);
    }

    /** Opens a wallet page through the wallet's entry; returns its screen. */
    private static Activity openWalletPage() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        NetBroadCast.setLastWifiSsid(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Method openH5 = Class.forName("com.netease.epay.sdk.core.Epay").getDeclaredMethod("openH5",
                Context.class, com.netease.epay.sdk.core.EpayCallBack.class, String.class);
        openH5.setAccessible(true);
        openH5.invoke(null, host, null, "https://wallet.example/page.htm");
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof WebViewActivity); i++) {
            settle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(current), current instanceof WebViewActivity);
        return current;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /** The device's pictures: the one shot the test took, as the media provider lists it. */
    public static class Shots extends ContentProvider {
        static String path;
        static long taken;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(ControllerJsonBuilder.keyOf(SHOTS, "decode", null, 319, 324, 9337))) {
                    row[i] = path;
                } else if (projection[i].equals(ControllerJsonBuilder.keyOf(SHOTS, "decode", null, 324, 333, 2426))) {
                    row[i] = taken;
                }
            }
            rows.addRow(row);
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
