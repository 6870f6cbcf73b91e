/*
 * Splits a marked-up string into TagSegment pieces and renders them into a TextView as styled,
 * clickable spans. parse walks TAG_PATTERN matches: text between matches becomes plain segments,
 * and each match becomes a tagged segment whose attribute text parseAttributes fills in from
 * ATTR_PATTERN matches. render and renderSpans then clear the TextView, install a movement method
 * and append one SpannableString per segment, adding color, bold, underline and a ClickableSpan
 * chosen by clickAction. Clicks go to an OnSpanClickListener, whose base methods log, open links
 * or hand data to the AntiAddiction extra-data listener. Every literal string comes from a
 * per-class decode helper over a short table.
 */
package com.netease.mpay.aas.origin.wigdet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.aas.origin.AntiAddictionCallback;
import com.netease.mpay.aas.origin.OnAASHandleExtraDataListener;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.sound.SoundBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NtSdkTagParser {

    /**
     * Pairs the target TextView with its click listener. A null listener is replaced by
     * DefaultSpanClickListener, so a target built here always has a listener unless the field is
     * reassigned later.
     */
    public static class SpanTarget {
        TextView view;
        OnSpanClickListener listener;

        public SpanTarget(TextView view, OnSpanClickListener listener) {
            this.view = view;
            this.listener = listener;
            if (this.listener == null) {
                this.listener = new DefaultSpanClickListener();
            }
        }
    }

    /**
     * Each string used by this class is a contiguous slice of this table, read back by decode with
     * its own key, so editing, inserting or removing any value shifts the text of every later
     * decode call.
     */
    private static short[] encodedStrings = {626, 544, 570, 573, 554, 549, 622, 614, 608, 612, 625, 615, 624, 614, 608, 612, 625, 615, 626, 609, 544, 570, 573, 554, 549, 624, 5070, 5050, 5009, 5068, 5071, 5083, 5060, 5070, 5050, 5045, 5068, 5071, 5060, 7441, 7425, 7431, 7436, 7431, 6240, 6252, 6255, 6252, 6257, 5833, 5843, 5828, 5831, 9169, 9180, 9183, 9175, 9677, 9686, 9692, 9693, 9674, 9684, 9681, 9686, 9693, 5135, 5141, 5122, 5121, 5176, 5205, 536, 538, 525, 528, 534, 535, 5705, 5671, 5708, 5743, 5711, 5706, 9722, 1885, 1882, 1883, 1911, 1882, 1869, 1865, 1860, 1862, 1865, 1861, 1869, 6540, 6540, 6581, 6552, 6559, 6534, 6543, 6553, 3873, 3894, 3890, 3903, 3901, 3890, 3902, 3894, 8581, 8607, 8606, 8582, 8579, 8580, 8577};
    /**
     * Compiled once at class load; parse reads group 1 as the tag's attribute text and group 2 as
     * its displayed text.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile(decode(0, 26, 590));
    /**
     * parseAttributes reads group 1 of each match as the attribute key and group 2 as its value.
     */
    private static final Pattern ATTR_PATTERN = Pattern.compile(decode(26, 39, 5094));

    /**
     * Builds end - start chars, each being encodedStrings[start + i] XOR num cast to char;
     * decode(84, 85, 9689) yields a single character from index 84. Indices past the table throw
     * ArrayIndexOutOfBoundsException, and start > end throws NegativeArraySizeException.
     */
    private static String decode(int start, int end, int num) {
        char[] r = new char[end-start];
        for (int i=0;i<end-start;i++)
            r[i] = (char)(encodedStrings[start+i] ^ num);
        return new String(r);
    }

    /**
     * Null or empty input returns the shared immutable empty list, so callers must not add to the
     * result. Example: a 30-char input with one match spanning [5, 20) yields plain [0, 5), the
     * tagged segment, then plain [20, 30).
     */
    public static List<TagSegment> parse(String input) {
        if (TextUtils.isEmpty(input)) {
            return Collections.emptyList();
        }

        List<TagSegment> segments = new ArrayList<>();
        Matcher matcher = TAG_PATTERN.matcher(input);
        int endIndex = 0;

        while (matcher.find()) {
            String attributes = matcher.group(1);
            String text = matcher.group(2);
            // Gap text is emitted only when non-empty, so back-to-back matches produce no empty
            // plain segments between them.
            if (endIndex < matcher.start()) {
                String plainText = input.substring(endIndex, matcher.start());
                segments.add(new TagSegment(plainText));
            }
            TagSegment segment = new TagSegment(text, attributes);
            parseAttributes(segment);
            segments.add(segment);
            // Moving endIndex to the match end makes the next gap, or the trailing text, start
            // right after this tag.
            endIndex = matcher.end();
        }

        // Catches text after the last match, or the whole input when nothing matched.
        if (endIndex < input.length()) {
            String plainText = input.substring(endIndex);
            segments.add(new TagSegment(plainText));
        }

        return segments;
    }

    /**
     * Each key is compared with decoded names, and a match sets one TagSegment field. Pairs with
     * an empty key or value and unknown keys are skipped, and a repeated key overwrites the
     * earlier value.
     */
    private static void parseAttributes(TagSegment tagSegment) {
        if (tagSegment == null) {
            return;
        }

        Matcher matcher = ATTR_PATTERN.matcher(tagSegment.attributes);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (key.equals(decode(49, 53, 5793))) {
                tagSegment.url = value;
            } else if (key.equals(decode(66, 72, 5223))) {
                tagSegment.href = value;
            } else if (key.equals(decode(39, 44, 7522))) {
                tagSegment.extra = value;
            } else if (key.equals(decode(44, 49, 6147))) {
                // The value is rewritten by a decoded replaceAll before it is stored; renderSpans
                // later passes it to the ColorResolver or Color.parseColor.
                tagSegment.color = value.replaceAll(decode(78, 84, 5655), decode(84, 85, 9689));
            } else if (key.equals(decode(72, 78, 633))) {
                tagSegment.clickAction = value;
            } else if (key.equals(decode(53, 57, 9139))) {
                // Boolean.parseBoolean is true only for a case-insensitive "true"; any other value
                // leaves the flag false.
                tagSegment.bold = Boolean.parseBoolean(value);
            } else if (key.equals(decode(57, 66, 9656))) {
                tagSegment.underline = Boolean.parseBoolean(value);
            }
        }
    }

    /**
     * Callback for the asynchronous extra-data request; the error constants are implicitly public
     * static final and are the codes onFailure can receive.
     */
    public interface OnHandleExtraDataCallback {

        final int LOGIN_ERROR = 1;
        final int NETWORK_ERROR = 2;
        final int UNKNOWN_ERROR = 3;

        void onSuccess(String extraData);
        void onFailure(int code, String message);

    }

    /**
     * Base click handling; subclasses override single methods, as DefaultSpanClickListener does.
     */
    public static class OnSpanClickListener {
        private static short[] encodedStrings = {19323, 19290, 19303, 19268, 19285, 19290, 19319, 19288, 19293, 19287, 19295, 19320, 19293, 19271, 19264, 19281, 19290, 19281, 19270, 19214, 19220, 19291, 19290, 19314, 19314, 19302, 19265, 19288, 19281, 19271, 19319, 19288, 19293, 19287, 19295, 19281, 19280, 4702, 4735, 4674, 4705, 4720, 4735, 4690, 4733, 4728, 4722, 4730, 4701, 4728, 4706, 4709, 4724, 4735, 4724, 4707, 4651, 4657, 4734, 4735, 4702, 4708, 4709, 4701, 4728, 4735, 4730, 4690, 4733, 4728, 4722, 4730, 4724, 4725, 4651, 4657, 4156, 26360, 26329, 26340, 26311, 26326, 26329, 26356, 26331, 26334, 26324, 26332, 26363, 26334, 26308, 26307, 26322, 26329, 26322, 26309, 26253, 26263, 26328, 26329, 26360, 26306, 26307, 26331, 26334, 26329, 26332, 26367, 26309, 26322, 26321, 26344, 26245, 26356, 26331, 26334, 26324, 26332, 26322, 26323, 26253, 26263, 24624, 31633, 31617, 31623, 31628, 31623, 11757, 11724, 11761, 11730, 11715, 11724, 11745, 11726, 11723, 11713, 11721, 11758, 11723, 11729, 11734, 11719, 11724, 11719, 11728, 11672, 11650, 11725, 11724, 11760, 11719, 11715, 11726, 11724, 11715, 11727, 11719, 11745, 11726, 11723, 11713, 11721, 11719, 11718, 10471, 10438, 10491, 10456, 10441, 10438, 10475, 10436, 10433, 10443, 10435, 10468, 10433, 10459, 10460, 10445, 10438, 10445, 10458, 10386, 10376, 10439, 10438, 10493, 10458, 10459, 10490, 10445, 10441, 10436, 10438, 10441, 10437, 10445, 10475, 10436, 10433, 10443, 10435, 10445, 10444};

        private static String decode(int start, int end, int num) {
            char[] r = new char[end-start];
            for (int i=0;i<end-start;i++)
                r[i] = (char)(encodedStrings[start+i] ^ num);
            return new String(r);
        }

        /**
         * Static, so one registration serves every listener instance; the weak reference lets the
         * callback be collected, after which onUrsRealnameClicked silently does nothing.
         */
        private static WeakReference<AntiAddictionCallback> callbackRef;
        public static void registerAASCallback(AntiAddictionCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        public void onRealnameClicked() {
            Logger.log(decode(128,166,11682));
        }

        public void onFFRulesClicked(String text) {
            Logger.log(decode(0,37,19252));
        }

        // return if handle or not
        public boolean onOutLinkClicked(String text, String url, String href) {
            // href takes priority: when present the extra-data path decides the result. Otherwise
            // non-empty text is opened as a URL in the game activity and the open result is
            // returned. With both empty it returns false, and the caller then plays no sound.
            Logger.log(decode(37,76,4625)+text+decode(76,77,4124)+href+decode(76,77,4124)+url);
            if (!TextUtils.isEmpty(href)) {
                // href is passed first, landing in that method's url parameter, which is the value
                // placed in the request map.
                return onOutlinkHref_2Clicked(href, url);
            } else if (!TextUtils.isEmpty(text)) {
                return ViewUtils.openUrl(AntiAddiction.getInstance().getGameActivity(), text);
            }

            return false;
        }

        /**
         * Returns true once a listener exists, before the asynchronous result arrives, so the
         * click sound plays even if the request later fails. With no listener it returns false.
         */
        public boolean onOutlinkHref_2Clicked(String url, String href) {
            Logger.log(decode(77,122,26295)+url+decode(122,123,24592)+href);

            OnAASHandleExtraDataListener listener = AntiAddiction.getInstance().getOnAASHandleExtraDataListener();
            if (listener != null) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(decode(123,128,31714), url);

                // Request type 1 carries the map; on success a second request of type 2 forwards
                // the returned data.
                listener.onHandleExtraDataAsync(1, dataMap, new OnHandleExtraDataCallback() {
                    private final short[] encodedStrings = {13726, 13759, 13698, 13729, 13744, 13759, 13714, 13757, 13752, 13746, 13754, 13725, 13752, 13730, 13733, 13748, 13759, 13748, 13731, 13803, 13809, 13758, 13759, 13719, 13744, 13752, 13757, 13732, 13731, 13748, 13803, 13809, 8613, 21271, 21302, 21259, 21288, 21305, 21302, 21275, 21300, 21297, 21307, 21299, 21268, 21297, 21291, 21292, 21309, 21302, 21309, 21290, 21346, 21368, 21303, 21302, 21259, 21293, 21307, 21307, 21309, 21291, 21291, 21346, 21368, 24061, 24058, 24036};

                    private String decode(int start, int end, int num) {
                        char[] r = new char[end-start];
                        for (int i=0;i<end-start;i++)
                            r[i] = (char)(encodedStrings[start+i] ^ num);
                        return new String(r);
                    }

                    @Override
                    public void onSuccess(String extraData) {
                        Logger.log(decode(33,65,21336)+extraData);
                        // Empty data ends the exchange with only the log line.
                        if (TextUtils.isEmpty(extraData)) {
                            return;
                        }
                        Map<String, String> extraBundle = new HashMap<>();
                        extraBundle.put(decode(65,68,23944), extraData);
                        // No callback is given for the follow-up request, so its outcome is not
                        // observed here.
                        listener.onHandleExtraDataAsync(2, extraBundle, null);
                    }

                    @Override
                    public void onFailure(int type, String message) {
                        // Failures are only logged; nothing is retried or shown to the user.
                        Logger.log(decode(0,32,13777)+type+decode(32,33,8581)+message);

                    }
                });
                return true;

            }
            return false;
        }

        /**
         * Starts the flow through the registered callback with both flags false; it is a no-op
         * before registration or after the callback has been collected.
         */
        public void onUrsRealnameClicked(String text) {
            Logger.log(decode(166,207,10408));
            if (callbackRef != null) {
                AntiAddictionCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onRealNameRequired(false, false);
                }
            }
        }
    }

    /**
     * Overrides only the URS real-name click to log instead of calling the registered callback, so
     * views rendered through render never start that flow; all other clicks keep the base
     * behavior.
     */
    public static class DefaultSpanClickListener extends OnSpanClickListener {
        private static short[] encodedStrings = {2319, 2350, 2323, 2352, 2337, 2350, 2307, 2348, 2345, 2339, 2347, 2327, 2345, 2356, 2344, 2319, 2357, 2356, 2316, 2345, 2350, 2347, 2316, 2345, 2355, 2356, 2341, 2350, 2341, 2354, 2426, 2400, 2351, 2350, 2325, 2354, 2355, 2322, 2341, 2337, 2348, 2350, 2337, 2349, 2341, 2307, 2348, 2345, 2339, 2347, 2341, 2340};

        private static String decode(int start, int end, int num) {
            char[] r = new char[end-start];
            for (int i=0;i<end-start;i++)
                r[i] = (char)(encodedStrings[start+i] ^ num);
            return new String(r);
        }

        @Override
        public void onUrsRealnameClicked(String text) {
            Logger.log(decode(0,52,2368));

        }
    }

    /**
     * Convenience entry; the null listener makes SpanTarget fall back to DefaultSpanClickListener.
     */
    public static void render(List<TagSegment> tagSegments, ColorResolver resolver,
                              TextView textView) {
        SpanTarget spanTarget = new SpanTarget( textView, null);
        renderSpans(tagSegments, resolver, spanTarget);
    }

    /**
     * A null or empty list, or a null view, returns early and leaves the view's current text
     * untouched; otherwise the text is fully replaced.
     */
    public static void renderSpans(List<TagSegment> tagSegments, ColorResolver resolver,
                               SpanTarget spanTarget) {
        if (tagSegments == null || tagSegments.size() < 1) {
            return;
        }

        final TextView textView = spanTarget.view;
        final OnSpanClickListener spanListener = spanTarget.listener;

        if (textView == null) {
            return;
        }

        String defaultText = "";
        // Segments are appended one by one, so without this reset a second render would add to the
        // old text.
        textView.setText(defaultText);
        // ClickableSpan.onClick only fires when the TextView has a link-handling movement method.
        textView.setMovementMethod(new SelectionClearingMovement());

        for (final TagSegment segment : tagSegments) {
            final SpannableString span = new SpannableString(segment.text);

            if (!segment.plain) {
                // Every span covers the whole segment, 0 to len; exclusive flags keep spans from
                // stretching over text appended after it.
                final int len = segment.text.length();
                if (!TextUtils.isEmpty(segment.color)) {
                    Integer color = null;
                    if (resolver != null) {
                        color= resolver.resolveColor(segment.color);
                    }
                    // The resolver wins when it returns a value. Otherwise Color.parseColor throws
                    // IllegalArgumentException on an unknown color, which stops the loop while
                    // segments already appended stay in the view.
                    if (color == null) {
                        color = Color.parseColor(segment.color);
                    }
                    span.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(segment.clickAction)) {
                    String action = segment.clickAction;
                    ClickableSpan clickable;
                    // Actions are compared with decoded names; an unrecognized action adds no
                    // click span, and each segment gets at most one.
                    if (action.equals(decode(105,113,3923))) {
                        clickable = new ClickableSpan() {
                            @Override public void onClick(View widget) {
                                if (spanListener != null) {
                                    spanListener.onRealnameClicked();
                                    // The sound plays only after the listener has run.
                                    SoundBox.getInstance().play(1);
                                }
                            }
                            // An empty override stops the default link color and underline from
                            // being drawn, so the look comes only from the segment's own color,
                            // bold and underline attributes.
                            @Override public void updateDrawState(final TextPaint ds) {}
                        };
                        span.setSpan(clickable, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (action.equals(decode(97,105,6634))) {
                        clickable = new ClickableSpan() {
                            @Override public void onClick(View widget) {
                                if (spanListener != null) {
                                    spanListener.onFFRulesClicked(span.toString());
                                    SoundBox.getInstance().play(1);
                                }
                            }
                            @Override public void updateDrawState(final TextPaint ds) {}
                        };
                        span.setSpan(clickable, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (action.equals(decode(85,97,1832))) {
                        clickable = new ClickableSpan() {
                            @Override public void onClick(View widget) {
                                if (spanListener != null) {
                                    spanListener.onUrsRealnameClicked(span.toString());
                                    SoundBox.getInstance().play(1);
                                }
                            }
                            @Override public void updateDrawState(final TextPaint ds) {}
                        };
                        span.setSpan(clickable, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (action.equals(decode(113,120,8682))) {
                        clickable = new ClickableSpan() {
                            @Override public void onClick(View widget) {
                                if (spanListener != null) {
                                    // Argument order: segment.url goes to the text parameter and
                                    // the displayed text to url, so with no href the segment's url
                                    // is what gets opened.
                                    boolean handled = spanListener.onOutLinkClicked(segment.url, span.toString(), segment.href);
                                    // Unlike the other actions, the sound depends on the listener
                                    // reporting the click handled.
                                    if (handled) {
                                        SoundBox.getInstance().play(1);
                                    }
                                }
                            }
                            @Override public void updateDrawState(final TextPaint ds) {}
                        };
                        span.setSpan(clickable, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (segment.bold) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (segment.underline) {
                    span.setSpan(new UnderlineSpan(), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Segments are appended in list order, so on-screen order matches the input.
            textView.append(span);
        }
    }

    // Keeps link clicks working while preventing the touched text from staying selected
    private static class SelectionClearingMovement extends LinkMovementMethod {
        /**
         * The parent handles the click first; clearing the selection afterwards stops the touched
         * span from staying highlighted, and the parent's result is returned unchanged.
         */
        @Override
        public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
            boolean result = super.onTouchEvent(widget, buffer, event);
            Selection.removeSelection(buffer);
            return result;
        }
    }

    /**
     * Lets callers map a color id to a color int; returning null defers to Color.parseColor.
     */
    public interface ColorResolver {
        Integer resolveColor(String id);
    }
}
