/*
 * Turns chosen substrings of a TextView's text into clickable, colored links, and copies text to
 * the clipboard. render first pairs its varargs into LinkSpec entries through parseLinks. It then
 * places one LinkSpan over the first occurrence of each entry's text, and each span forwards its
 * clicks to that entry's listener. LinkSpan sets the shared link look, and the movement method set
 * last lets the view deliver taps to the spans.
 */
package com.netease.ntunisdk.core.others;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.util.ArrayList;

public class ClickableTextViewUtils {

    private static short[] encoded = {-28905, -28904, -28899, -28924, -28906, -28901, -28907, -28922, -28912};

    // Decodes an XOR-masked slice of the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * 渲染TextView的部分文本
     *
     * @param textView 要渲染的TextView控件
     * @param source   TextView要显示的文本，其中的部分文本，将成为链接文本
     * @param args     待渲染的链接文本。多个则需按顺序排列，
     *                 如：h1, l1, h2, l2, ..., hn, ln <br>
     *                 l可以为 OnClickListener
     */
    public static void render(TextView textView, String source, Object... args) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);

        try {
            // Spans are set in entry order. If an entry's text is absent, indexOf gives -1 and
            // setSpan throws; the catch below then ends the loop, so that entry and all later ones
            // get no span while earlier ones keep theirs.
            for (LinkSpec linkSpec : parseLinks(args)) {
                // Only the first occurrence is linked: for source "read terms, terms" and text
                // "terms", pos is 5 and the span covers 5 to 10.
                int pos = source.indexOf(linkSpec.text);
                final View.OnClickListener listener = linkSpec.listener;
                spannableStringBuilder.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                }, pos, pos
                        + linkSpec.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e1) {
            LoggingCore.logStacktrace(e1);
        }

        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan objects,
        // so the links would draw but not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static ArrayList<LinkSpec> parseLinks(Object... args) {
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        int i = 0;
        // Fewer than two arguments cannot form a text-listener pair, so an empty list is returned
        // and render only sets the plain text.
        if (args == null || args.length < 2) {
            return links;
        }
        // Parsing stops at the first slot that is not a String followed by a View.OnClickListener,
        // so a null listener or a wrong type drops that pair and every pair after it.
        while (i < args.length) {
            if ((args[i] instanceof String)) {
                if (args[(i + 1)] instanceof View.OnClickListener) {
                    LinkSpec spec = new LinkSpec((String) args[i], (View.OnClickListener) args[(i + 1)]);
                    links.add(spec);
                    i += 2;
                } else {
                    return links;
                }
            } else {
                return links;
            }
        }
        return links;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ServiceCast")
    public static boolean copy(Context context, String content) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The system service found under the decoded name is cast below to the clipboard manager
        // class that matches the running API level.
        Object clipboard = context.getSystemService(decode(0, 9, -28812));
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ((android.content.ClipboardManager) clipboard).setPrimaryClip(ClipData.newPlainText(null, content));
        } else {
            ((android.text.ClipboardManager) clipboard).setText(content);
        }
        // true is returned on every path that does not throw.
        return true;
    }

    static final class LinkSpec {

        public String text;
        public View.OnClickListener listener;

        public LinkSpec(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

    }

    abstract static class LinkSpan extends ClickableSpan {

        private LinkSpan() {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Opaque green (alpha 255, red 0, green 204, blue 102) with no underline, applied
            // after the superclass's default link style so these values win.
            ds.setColor(Color.argb(255, 0, 204, 102));
            ds.setUnderlineText(false);
        }

    }

}
