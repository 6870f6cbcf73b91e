/*
 * The agreement dialog: shows a ContentView page for the document and each linked document the
 * user opens (back returns to the parent), opens plain links in the browser, and hands the user's
 * choice to the listener when a top page finishes.
 */
package com.netease.ntunisdk.external.protocol.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.netease.ntunisdk.external.protocol.Scene;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;
import com.netease.ntunisdk.external.protocol.data.ProtocolProp;
import com.netease.ntunisdk.external.protocol.utils.L;

import java.util.ArrayDeque;

import org.json.JSONObject;

public class ContentDialog extends Dialog implements EventCallback {

    /** Screen facts the pages are laid out with. */
    public static class DialogInfo {
        public float mDensity;
    }

    /** Receives the user's choice: 0 confirmed, 1 accepted, 2 rejected. */
    public interface OnFinishListener {
        void onFinish(int code, JSONObject result);
    }

    private final Activity activity;
    private final ProtocolProp prop;
    private final int protocolType;
    private final DialogInfo info = new DialogInfo();
    private final OnFinishListener listener;
    /** The pages open, the top one shown. */
    private final ArrayDeque<ContentView> pages = new ArrayDeque<ContentView>();

    public ContentDialog(Activity activity, ProtocolProp prop, int protocolType, OnFinishListener listener) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.activity = activity;
        this.prop = prop;
        this.protocolType = protocolType;
        this.listener = listener;
        this.info.mDensity = activity.getResources().getDisplayMetrics().density;
        setCancelable(false);
    }

    /** Shows the document as the first page. */
    public void showProtocol(Scene scene, ProtocolInfo protocol, int viewStyle) {
        push(scene, protocol, false, null, viewStyle);
        show();
    }

    private void push(Scene scene, ProtocolInfo protocol, boolean isSub, String parent, int viewStyle) {
        Spanned text = Html.fromHtml(protocol.text == null ? "" : protocol.text);
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        ContentView page = new ContentView(scene, prop, protocolType, protocol, isSub, text, spans, parent, viewStyle);
        pages.push(page);
        setContentView(page.onCreateView(activity, info, this));
    }

    @Override
    public void finish(int code, JSONObject result) {
        L.d("ContentDialog", "finish " + code + " " + result);
        dismiss();
        if (listener != null) {
            listener.onFinish(code, result);
        }
    }

    @Override
    public void next(Scene scene, ProtocolInfo protocol, int viewStyle) {
        ContentView top = pages.peek();
        push(scene, protocol, true, top == null ? null : top.getKey(), viewStyle);
    }

    @Override
    public void back(String parentKey) {
        if (pages.size() > 1) {
            pages.pop();
            ContentView parent = pages.peek();
            parent.resetParams();
            setContentView(parent.onCreateView(activity, info, this));
        }
    }

    @Override
    public void openBrowser(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            L.e("ContentDialog", "open " + url + ": " + e);
        }
    }
}
