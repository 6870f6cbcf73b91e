/*
 * The app's Application is the web-view module's: the launcher runs on it, the main process keeps
 * the default web-view folder and a secondary process (the GM page's) gets a folder of its own.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebViewFactory;

import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationNGWebviewTest {

    @Test
    public void secondaryProcessGetsItsOwnWebViewFolder() throws Exception {
        StubServer.start(0);
        Application app = Robolectric.buildActivity(Client.class).setup().get().getApplication();
        assertTrue(app instanceof ApplicationNGWebview);
        assertNull(ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));

        String gm = app.getPackageName() + ":gm";
        ShadowApplication.setProcessName(gm);
        app.onCreate();
        try {
            assertEquals(gm, ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        } finally {
            ReflectionHelpers.setStaticField(WebViewFactory.class, "sDataDirectorySuffix", null);
        }
    }
}
