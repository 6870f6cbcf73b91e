/*
 * Turns a marked-up string into styled text inside a TextView. parseSegments splits the input with
 * tagPattern into plain runs and tagged runs. applyAttributes reads each tagged run's markup with
 * attributePattern into its color, action, bold and underline fields. fillTextView then turns the
 * segment list into spans and appends them in order. Every literal string, including both
 * patterns, comes from decodeString, so each start, end and key must stay in step with its array.
 */
package com.netease.ntunisdk.base.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkupSpanRenderer {

    /**
     * Compiled once at class load; for each match, group 1 is taken as the markup and group 2 as
     * the text that is displayed.
     */
    public static Pattern tagPattern = Pattern.compile(decodeString(0, 26, 7193));
    /**
     * Run over one segment's markup; group 1 is the attribute name and group 2 its value.
     */
    public static Pattern attributePattern = Pattern.compile(decodeString(26, 39, 11629));

    public static ArrayList<TextSegment> parseSegments(String input) {
        ArrayList<TextSegment> segments = new ArrayList<>();Matcher matcher = tagPattern.matcher(input);
        int lastEnd = 0;
        // Matches are walked left to right, and lastEnd keeps the end of the previous match so the
        // gaps between matches become plain segments. Example: for an input of length 14 with one
        // match at 3..10, the result is plain [0,3), the tagged segment, then plain [10,14). Empty
        // input gives an empty list, and null input fails in matcher.
        while (matcher.find()) {
            String markup = matcher.group(1);
            String text = matcher.group(2);
            if(lastEnd < matcher.start()){
                String plainText = input.substring(lastEnd, matcher.start());
                segments.add(new TextSegment(plainText));
            }
            lastEnd = matcher.end();
            TextSegment segment = new TextSegment(text ,markup);
            applyAttributes(segment);
            segments.add(segment);
        }
        // Text after the last match, or the whole input when nothing matched, becomes one plain
        // segment; the local named markup holds that plain text.
        if(lastEnd < input.length()){
            String markup = input.substring(lastEnd);
            segments.add(new TextSegment(markup));
        }
        return segments;
    }

    public static void applyAttributes(TextSegment segment){
        Matcher matcher = attributePattern.matcher(segment.markup);
        // A later attribute with the same name overwrites an earlier one, and names that match no
        // branch are ignored.
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);

            // A pair with a missing name or value is skipped, so that field keeps its default.
            if(TextUtils.isEmpty(name) || TextUtils.isEmpty(value)){
                continue;
            }
            if(decodeString(39, 44, 631).equals(name)){
                // The value is rewritten with a decoded pattern and replacement before it is
                // stored. The result must be accepted by Color.parseColor in fillTextView, or that
                // call throws IllegalArgumentException.
                segment.color = value.replaceAll(decodeString(44, 50, 5296), decodeString(50, 51, 6043));
            } else if(decodeString(51, 57, 4105).equals(name)){
                segment.action = value;
            } else if(decodeString(57, 61, 8502).equals(name)){
                // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                // other value leaves the flag false.
                segment.bold = Boolean.parseBoolean(value);
            } else if(decodeString(61, 70, 589).equals(name)){
                segment.underline = Boolean.parseBoolean(value);
            }
        }
    }

    public static void fillTextView(ArrayList<TextSegment> segments, TextView textView, NtSdkStringClickableSpan directLinkSpan){
        //清除之前的内容
        textView.setText("");

        // Installed before any text is appended so that link spans respond to taps.
        textView.setMovementMethod(new NoSelectionLinkMovementMethod());
        for(TextSegment segment: segments){
            Spannable ss = new SpannableString(segment.text);
            // plain segments are appended without any styling
            if(!segment.plain){
                // Each span covers the whole segment with EXCLUSIVE_EXCLUSIVE flags, so text
                // appended after it does not pick up its style.
                int length = segment.text.length();
                if(!TextUtils.isEmpty(segment.color)){
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(segment.color)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(!TextUtils.isEmpty(segment.action)){
                    // Each segment with an action gets its own span with directLinkSpan's
                    // listener, so every link keeps its own action. When directLinkSpan is null,
                    // the action is only logged through UniSdkUtils.d.
                    if(directLinkSpan != null){
                        NtSdkStringClickableSpan link = new NtSdkStringClickableSpan(directLinkSpan.listener);
                        link.setAction(segment.action);
                        ss.setSpan(link, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        UniSdkUtils.d(decodeString(70, 91, 2245), decodeString(91, 117, 1186));
                    }
                }
                if(segment.bold){
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(segment.underline){
                    ss.setSpan(new UnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.append(ss);
        }
    }

    /**
     * Builds a string by XOR-ing each short in [start, end) with key and casting the result to
     * char; the array is rebuilt on every call. If end is below start it throws
     * NegativeArraySizeException, and a range past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        short[] encodedChars = { 7205, 7287, 7277, 7274, 7293, 7282 ,7225, 7217, 7223, 7219, 7206
                , 7216, 7207, 7217, 7223, 7219, 7206, 7216, 7205, 7222, 7287, 7277, 7274, 7293, 7282
                , 7207, 11589, 11569, 11546, 11591, 11588, 11600, 11599, 11589
                , 11569, 11546, 11591, 11588, 11599, 532, 536, 539, 536, 517, 5358, 5248
                , 5355, 5320, 5352, 5357, 6072, 4200, 4202, 4221, 4192, 4198, 4199, 8532, 8537
                , 8538, 8530, 568, 547, 553, 552, 575, 545, 548, 547, 552, 2192, 2219
                , 2220, 2198, 2177, 2190, 2277, 2187, 2225, 2198, 2209, 2222, 2193, 2212
                , 2210, 2197, 2212, 2231, 2230, 2208, 2231, 1217, 1230, 1227, 1217, 1225,
                1219, 1216, 1230, 1223, 1265, 1234, 1219, 1228, 1262, 1227, 1233, 1238, 1223, 1228
                , 1223, 1232, 1154, 1228, 1239, 1230, 1230 };
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static class NoSelectionLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean ret = super.onTouchEvent(widget, buffer, event);
            // Clears the selection that LinkMovementMethod leaves after a tap so the tapped span
            // does not stay highlighted. The superclass result is still returned, so touch
            // handling is otherwise unchanged.
            Selection.removeSelection(buffer);
            return ret;
        }
    }
}
