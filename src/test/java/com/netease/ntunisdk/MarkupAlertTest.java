/*
 * The SDK's plain alert draws its message through MarkupSpanRenderer: from Client, the game asks
 * the location channel for a fix without the location permission, and with the game's
 * permission-dialog feature on the alert that asks for it shows its message in the renderer's
 * text view. Then the renderer's rules: a tagged piece gets a span for each attribute it has, its
 * action goes to the clickable span when there is one, each link with its own, plain pieces stay
 * plain. The method and feature names are the channel's own, read at run time.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.view.MarkupSpanRenderer;
import com.netease.ntunisdk.base.view.NtSdkStringClickableSpan;
import com.netease.ntunisdk.base.view.TextSegment;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarkupAlertTest {

    private static String name(Class<?> owner, String method, int start, int end, int key) throws Exception {
        Method m = owner.getDeclaredMethod(method, int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    @Test
    public void thePermissionAlertShowsItsMessageThroughTheRenderer() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        String feature = name(LbsPermissionUtil.class, "decode", 155, 184, 19223);
        SdkMgr.getInst().setFeature(feature, true);
        AlertDialog alert = null;
        try {
            SdkMgr.getInst().ntExtendFunc(new JSONObject()
                    .put(name(SdkAmapLocation.class, "decodeString", 1596, 1604, -21452),
                            name(SdkAmapLocation.class, "decodeString", 0, 11, 1019)).toString());
            for (int i = 0; i < 100 && alert == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                alert = ShadowAlertDialog.getLatestAlertDialog();
            }
        } finally {
            SdkMgr.getInst().setFeature(feature, false);
        }
        TextView message = (TextView) shadowOf(alert).getView();
        assertSame(MarkupSpanRenderer.class, message.getMovementMethod().getClass().getEnclosingClass());
    }

    @Test
    public void eachAttributeOfATaggedPieceBecomesASpan() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TextSegment tagged = new TextSegment("rules", "");
        tagged.color = "#FF0000";
        tagged.bold = true;
        tagged.underline = true;
        tagged.action = "open-rules";
        final List<String> actions = new ArrayList<String>();
        NtSdkStringClickableSpan click = new NtSdkStringClickableSpan(actions::add);
        MarkupSpanRenderer.fillTextView(new ArrayList<TextSegment>(Arrays.asList(new TextSegment("Read the "), tagged)),
                view, click);
        Spanned text = (Spanned) view.getText();
        assertEquals("Read the rules", text.toString());
        for (Class<?> span : new Class<?>[]{ForegroundColorSpan.class, StyleSpan.class, UnderlineSpan.class}) {
            assertEquals(9, text.getSpanStart(text.getSpans(0, text.length(), span)[0]));
        }
        assertEquals(0, text.getSpans(0, 9, ClickableSpan.class).length);
        text.getSpans(9, 14, ClickableSpan.class)[0].onClick(view);
        assertEquals("open-rules", actions.get(0));

        // a second link keeps its own action
        TextSegment terms = new TextSegment("terms", "");
        terms.action = "open-terms";
        MarkupSpanRenderer.fillTextView(new ArrayList<TextSegment>(Arrays.asList(tagged, terms)), view, click);
        text = (Spanned) view.getText();
        text.getSpans(0, 5, ClickableSpan.class)[0].onClick(view);
        text.getSpans(5, 10, ClickableSpan.class)[0].onClick(view);
        assertEquals(Arrays.asList("open-rules", "open-rules", "open-terms"), actions);

        // without a clickable span the action makes no link
        MarkupSpanRenderer.fillTextView(new ArrayList<TextSegment>(Arrays.asList(tagged)), view, null);
        assertTrue(((Spanned) view.getText()).getSpans(0, 5, ClickableSpan.class).length == 0);
    }
}
