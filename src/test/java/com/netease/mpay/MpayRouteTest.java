/*
 * Routing a payment to another app and back: the other app opens MpayRouteActivity, which brings
 * the game back to the front and parks the route for the pay flow.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MpayRouteTest {

    @Test
    public void otherAppHandsTheRouteBackToTheGame() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Client.class).setup();

        // The other app names where to go on: a web page.
        Bundle extras = new Bundle();
        new MpayRouter.RouteInfo("u", "pay", "http://127.0.0.1/pay/done", null).saveToBundle(extras);
        MpayRouteActivity route = Robolectric.buildActivity(MpayRouteActivity.class,
                new Intent().putExtras(extras)).setup().get();

        // No pay flow listens yet: the game's launcher comes up again and the route waits for it.
        assertTrue(route.isFinishing());
        Intent relaunch = Shadows.shadowOf(route).getNextStartedActivity();
        assertEquals(Client.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(MpayRouter.getInstance().state.isReady());
    }
}
