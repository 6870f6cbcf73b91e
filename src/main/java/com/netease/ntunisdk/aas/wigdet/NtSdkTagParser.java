/*
 * Turns marked-up text into styled, clickable text in a TextView. parseNtSdkTags splits a string
 * into TagSegment objects: plain text between tags, and tagged text whose attribute text
 * applyAttributes reads into fields such as color, clickType, href and bold.
 * setNtSdkStrings2TextView then turns each segment into a SpannableString and appends it to the
 * TextView in order. Clicks go to an OnSpanClickListener, and each handler plays a sound when it
 * handles the click. A weakly held AASCallback registered through registerAASCallback is shared by
 * every listener instance.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.netease.ntunisdk.aas.AASCallback;
import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.AntiAddiction;
import com.netease.ntunisdk.aas.OnAASHandleExtraDataListener;
import com.netease.ntunisdk.aas.PluginRegistry;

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
     * Packed character data for every string this class compares or compiles. decode reads a slice
     * of it by start and end index and XORs each element with a per-call key. This field must stay
     * declared above the Pattern fields, because static initialisers run in textual order and the
     * patterns call decode while the class loads.
     */
    private static short[] encodedChars = {7215, 7293, 7271, 7264, 7287, 7288, 7219, 7227, 7229, 7225, 7212, 7226, 7213, 7227, 7229, 7225, 7212, 7226, 7215, 7228, 7293, 7271, 7264, 7287, 7288, 7213, 7306, 7422, 7381, 7304, 7307, 7327, 7296, 7306, 7422, 7409, 7304, 7307, 7296, 4076, 4083, 4070, 4077, 4060, 4087, 4090, 4083, 4070, 4788, 4772, 4770, 4777, 4770, 5421, 5409, 5410, 5409, 5436, 3973, 3999, 3976, 3979, 1049, 1044, 1047, 1055, 9064, 9075, 9081, 9080, 9071, 9073, 9076, 9075, 9080, 9506, 9528, 9519, 9516, 9493, 9592, 5361, 5363, 5348, 5369, 5375, 5374, 2867, 2909, 2870, 2837, 2869, 2864, 6865, -4148, -4149, -4150, -4122, -4149, -4132, -4136, -4139, -4137, -4136, -4140, -4132, -11645, -11636, -11623, -11644, -11621, -11640, -11598, -11617, -11640, -11636, -11647, -11645, -11636, -11648, -11640, -10842, -10842, -10849, -10830, -10827, -10836, -10843, -10829, -1387, -1401, -1408, -1388, -1397, -1401, -1387, -1347, -1392, -1401, -1405, -1394, -1396, -1405, -1393, -1401, -11826, -11823, -11836, -11825, -11827, -11832, -11825, -11830, -5530, -5519, -5515, -5512, -5510, -5515, -5511, -5519, -3795, -3785, -3786, -3794, -3797, -3796, -3799};

    /**
     * Returns a string of i2 - i chars, where char k is encodedChars[i + k] XOR i3. For example,
     * decode(0, 26, 7187) yields 26 chars. The caller must pass i <= i2, both inside the array;
     * otherwise the allocation or the indexing throws.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
    /**
     * Compiled once per class load. parseNtSdkTags reads group 1 as the tag's attribute text and
     * group 2 as its inner text.
     */
    private static final Pattern tagPattern = Pattern.compile(decode(0, 26, 7187));
    /**
     * applyAttributes reads group 1 as an attribute name and group 2 as its value, once per match
     * found in a segment's attribute text.
     */
    private static final Pattern attributePattern = Pattern.compile(decode(26, 39, 7330));

    /**
     * Convenience overload: passing null as the listener makes TagTarget fall back to
     * DefaultSpanClickListener.
     */
    public static void setNtSdkStrings2TextView(List<TagSegment> list, TagStyle tagStyle, TextView textView) {
        setNtSdkStrings2TextView(list, tagStyle, new TagTarget(textView, null));
    }

    /**
     * Renders segments in list order. tagStyle is accepted, but the rendering here does not read
     * it.
     */
    public static void setNtSdkStrings2TextView(List<TagSegment> list, final TagStyle tagStyle, TagTarget tagTarget) {
        // A null or empty list, or a null TextView, returns without touching the view, so its
        // previous text stays.
        if (list != null && list.size() > 0) {
            TextView textView = tagTarget.textView;
            if (textView != null) {
                final OnSpanClickListener onSpanClickListener = tagTarget.clickListener;
                // Segments are appended one by one below, so the old content must be cleared first
                // or the new text would follow it.
                textView.setText("");
                // A link movement method is required for ClickableSpan.onClick to fire on taps.
                // This subclass also drops the selection that a tap would leave behind.
                textView.setMovementMethod(new SelectionClearingMovementMethod((byte) 0));
                for (final TagSegment segment : list) {
                    // Each segment gets its own spannable, so every span below covers exactly
                    // 0..length of this segment's text and never runs into its neighbours.
                    final SpannableString spannableString = new SpannableString(segment.text);
                    // Plain segments are appended with no spans at all.
                    if (!segment.plainText) {
                        int length = segment.text.length();
                        if (!TextUtils.isEmpty(segment.color)) {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse, which aborts the loop after the earlier segments have
                            // already been appended.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(segment.color)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // clickType picks which listener callback a tap on this segment triggers.
                        // An empty value leaves the segment non-clickable.
                        if (!TextUtils.isEmpty(segment.clickType)) {
                            String clickType = segment.clickType;
                            // 65535 is a sentinel that matches no case below. An unrecognised
                            // clickType therefore adds no ClickableSpan, but color, bold and
                            // underline still apply.
                            char c = 65535;
                            switch (clickType.hashCode()) {
                                case -1106245560:
                                    if (clickType.equals(decode(161, 168, -3774))) {
                                        c = 5;
                                        break;
                                    }
                                    break;
                                case -859384535:
                                    if (clickType.equals(decode(153, 161, -5612))) {
                                        c = 0;
                                        break;
                                    }
                                    break;
                                case -503930556:
                                    if (clickType.equals(decode(145, 153, -11871))) {
                                        c = 6;
                                        break;
                                    }
                                    break;
                                case -65916241:
                                    if (clickType.equals(decode(129, 145, -1310))) {
                                        c = 4;
                                        break;
                                    }
                                    break;
                                case 537733304:
                                    if (clickType.equals(decode(121, 129, -10816))) {
                                        c = 2;
                                        break;
                                    }
                                    break;
                                case 1092411473:
                                    if (clickType.equals(decode(106, 121, -11539))) {
                                        c = 1;
                                        break;
                                    }
                                    break;
                                case 1630668242:
                                    if (clickType.equals(decode(94, 106, -4167))) {
                                        c = 3;
                                        break;
                                    }
                                    break;
                            }
                            // Two click types share each of the realname and URS-realname
                            // handlers, so cases 0/1 and 3/4 fall through to the same span.
                            switch (c) {
                                case 0:
                                case 1:
                                    spannableString.setSpan(new ClickableSpan() {
                                        // The empty override stops ClickableSpan from applying its
                                        // default link colour and underline. The segment's own
                                        // color and underline spans alone decide how it looks.
                                        @Override
                                        public final void updateDrawState(TextPaint textPaint) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            if (onSpanClickListener != null) {
                                                onSpanClickListener.onRealnameClicked();
                                                // The listener always comes from TagTarget, whose
                                                // constructor never leaves it null, so for these
                                                // types the sound plays on every tap.
                                                PluginRegistry.getPluginManager().playSound(1);
                                            }
                                        }
                                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case 2:
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public final void updateDrawState(TextPaint textPaint) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            if (onSpanClickListener != null) {
                                                // Passes the segment's displayed text, read when the
                                                // tap happens, not when the span is built.
                                                onSpanClickListener.onFFRulesClicked(spannableString.toString());
                                                PluginRegistry.getPluginManager().playSound(1);
                                            }
                                        }
                                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case 3:
                                case 4:
                                    // Whether this reaches the registered AASCallback depends on
                                    // the listener: the base class forwards to it, and
                                    // DefaultSpanClickListener only logs.
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public final void updateDrawState(TextPaint textPaint) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            if (onSpanClickListener != null) {
                                                onSpanClickListener.onUrsRealnameClicked(spannableString.toString());
                                                PluginRegistry.getPluginManager().playSound(1);
                                            }
                                        }
                                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case 5:
                                    // Out-link handling passes href, the displayed text and href2.
                                    // The sound plays only when the listener reports that it
                                    // handled the link.
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public final void updateDrawState(TextPaint textPaint) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            if (onSpanClickListener != null) {
                                                // onOutLinkClicked prefers href2 over href and
                                                // returns false when both are empty, so no sound
                                                // plays then.
                                                if (onSpanClickListener.onOutLinkClicked(segment.href, spannableString.toString(), segment.href2)) {
                                                    PluginRegistry.getPluginManager().playSound(1);
                                                }
                                            }
                                        }
                                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case 6:
                                    // Opens href with a mode derived from openMode. A null or
                                    // unrecognised openMode keeps mode 0.
                                    spannableString.setSpan(new ClickableSpan() {
                                        private static String decode(int i, int i2, int i3) {
                                            char[] cArr = new char[(i2 - i)];
                                            for (int i4 = 0; i4 < i2 - i; i4++) {
                                                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                                            }
                                            return new String(cArr);
                                        }
                                        // The same packing scheme as the outer class, local to
                                        // this span. It is used only for the two openMode strings.
                                        private static short[] encodedChars = {-26672, -26686, -26683, -26671, -26674, -26686, -26672, -25879, -25863, -25884, -25860, -25864, -25874, -25863};

                                        @Override
                                        public final void updateDrawState(TextPaint textPaint) {
                                        }

                                        @Override
                                        public final void onClick(View view) {
                                            if (onSpanClickListener != null) {
                                                // href and openMode are read from the segment at tap
                                                // time, so later changes to the segment's fields
                                                // affect the click.
                                                String href = segment.href;
                                                String openMode = segment.openMode;
                                                int mode = 0;
                                                if (openMode != null) {
                                                    char c = 65535;
                                                    switch (openMode.hashCode()) {
                                                        case 150940456:
                                                            if (openMode.equals(decode(7, 14, -25973))) {
                                                                c = 0;
                                                            }
                                                            break;
                                                        case 1224424441:
                                                            if (openMode.equals(decode(0, 7, -26713))) {
                                                                c = 1;
                                                            }
                                                            break;
                                                    }
                                                    // Only the first recognised mode switches the link to mode 1
                                                    if (c == 0) {
                                                        mode = 1;
                                                    }
                                                }
                                                // Like the out-link case, the sound depends on the
                                                // boolean result, here whether the URL could be
                                                // opened.
                                                if (onSpanClickListener.onOpenLinkClicked(href, mode, spannableString.toString())) {
                                                    PluginRegistry.getPluginManager().playSound(1);
                                                }
                                            }
                                        }
                                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                            }
                        }
                        if (segment.bold) {
                            // Bold and underline are added after any click span, and both cover
                            // the whole segment.
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (segment.underline) {
                            spannableString.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    textView.append(spannableString);
                }
            }
        }
    }

    /**
     * Scans the segment's attribute text for name/value pairs and copies recognised names into the
     * segment's fields. When a name repeats, the last value wins, because each match simply
     * overwrites the field.
     */
    private static void applyAttributes(TagSegment segment) {
        Matcher matcher = attributePattern.matcher(segment.attributes);
        // find() walks the pairs left to right without resetting, so every pair is visited once.
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            // A pair with an empty name or empty value is ignored and leaves the field's previous
            // value in place.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                // Sentinel for an unknown attribute name. Such pairs fall through the second
                // switch with no effect.
                char c = 65535;
                switch (name.hashCode()) {
                    case -1422950858:
                        if (name.equals(decode(81, 87, 5264))) {
                            c = 5;
                            break;
                        }
                        break;
                    case -1209144290:
                        if (name.equals(decode(75, 81, 9546))) {
                            c = 1;
                            break;
                        }
                        break;
                    case -1026963764:
                        if (name.equals(decode(66, 75, 8989))) {
                            c = 7;
                            break;
                        }
                        break;
                    case 3029637:
                        if (name.equals(decode(62, 66, 1147))) {
                            c = 6;
                            break;
                        }
                        break;
                    case 3211051:
                        if (name.equals(decode(58, 62, 4077))) {
                            c = 0;
                            break;
                        }
                        break;
                    case 94842723:
                        if (name.equals(decode(53, 58, 5454))) {
                            c = 4;
                            break;
                        }
                        break;
                    case 109254796:
                        if (name.equals(decode(48, 53, 4807))) {
                            c = 2;
                            break;
                        }
                        break;
                    case 1546354703:
                        if (name.equals(decode(39, 48, 3971))) {
                            c = 3;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        segment.href = value;
                        break;
                    case 1:
                        segment.href2 = value;
                        break;
                    case 2:
                        segment.extraValue = value;
                        break;
                    case 3:
                        segment.openMode = value;
                        break;
                    case 4:
                        // Before the colour is stored, a regex replacement rewrites the raw value.
                        // The result must still be something Color.parseColor accepts at render
                        // time.
                        segment.color = value.replaceAll(decode(87, 93, 2925), decode(93, 94, 6898));
                        break;
                    case 5:
                        segment.clickType = value;
                        break;
                    case 6:
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other value sets the flag to false.
                        segment.bold = Boolean.parseBoolean(value);
                        break;
                    case 7:
                        segment.underline = Boolean.parseBoolean(value);
                        break;
                }
            }
        }
    }

    public interface TagStyle {
    }

    /**
     * Result channel for an asynchronous extra-data request made through
     * OnAASHandleExtraDataListener.
     */
    public interface OnHandleExtraDataCallback {
        /**
         * Codes defined alongside onFailure. The handler in onOutlinkHref_2Clicked only logs
         * whatever code it receives.
         */
        int LOGIN_ERROR = 1;
        int NETWORK_ERROR = 2;
        int UNKNOWN_ERROR = 3;

        void onFailure(int code, String message);

        void onSuccess(String result);
    }

    /**
     * The listener TagTarget installs when none is given. It differs from the base class only in
     * URS-realname clicks, which it logs instead of forwarding to the registered AASCallback.
     */
    public static final class DefaultSpanClickListener extends OnSpanClickListener {
        private static short[] encodedChars = {9783, 9750, 9771, 9736, 9753, 9750, 9787, 9748, 9745, 9755, 9747, 9775, 9745, 9740, 9744, 9783, 9741, 9740, 9780, 9745, 9750, 9747, 9780, 9745, 9739, 9740, 9757, 9750, 9757, 9738, 9794, 9816, 9751, 9750, 9773, 9738, 9739, 9770, 9757, 9753, 9748, 9750, 9753, 9749, 9757, 9787, 9748, 9745, 9755, 9747, 9757, 9756};

        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Overrides the base behaviour so that no AASCallback is invoked from a default target.
         */
        @Override
        protected final void onUrsRealnameClicked(String text) {
            AasLogger.debug(decode(0, 52, 9848));
        }
    }

    /**
     * Base click handling. Subclasses override the protected hooks, while link opening goes
     * through AndroidUtils.openUrl and the extra-data listener of the AntiAddiction instance.
     */
    public static class OnSpanClickListener {
        private static short[] encodedChars = {16961, 16992, 16989, 17022, 17007, 16992, 16973, 16994, 16999, 17005, 16997, 16962, 16999, 17021, 17018, 17003, 16992, 17003, 17020, 16948, 16942, 16993, 16992, 16968, 16968, 16988, 17019, 16994, 17003, 17021, 16973, 16994, 16999, 17005, 16997, 17003, 17002, 23987, 23954, 23983, 23948, 23965, 23954, 23999, 23952, 23957, 23967, 23959, 23984, 23957, 23951, 23944, 23961, 23954, 23961, 23950, 24006, 24028, 23955, 23954, 23987, 23948, 23961, 23954, 23984, 23957, 23954, 23959, 23999, 23952, 23957, 23967, 23959, 23961, 23960, 24006, 24028, 21598, 21586, 21533, 21506, 21527, 21532, 21542, 21515, 21506, 21527, 21576, 21586, 18779, 18775, 7640, 7673, 7620, 7655, 7670, 7673, 7636, 7675, 7678, 7668, 7676, 7643, 7678, 7652, 7651, 7666, 7673, 7666, 7653, 7597, 7607, 7672, 7673, 7640, 7650, 7651, 7643, 7678, 7673, 7676, 7636, 7675, 7678, 7668, 7676, 7666, 7667, 7597, 7607, 423, 32591, 32622, 32595, 32624, 32609, 32622, 32579, 32620, 32617, 32611, 32619, 32588, 32617, 32627, 32628, 32613, 32622, 32613, 32626, 32570, 32544, 32623, 32622, 32591, 32629, 32628, 32620, 32617, 32622, 32619, 32584, 32626, 32613, 32614, 32607, 32562, 32579, 32620, 32617, 32611, 32619, 32613, 32612, 32570, 32544, 31795, 28786, 28770, 28772, 28783, 28772, 13465, 13496, 13445, 13478, 13495, 13496, 13461, 13498, 13503, 13493, 13501, 13466, 13503, 13477, 13474, 13491, 13496, 13491, 13476, 13548, 13558, 13497, 13496, 13444, 13491, 13495, 13498, 13496, 13495, 13499, 13491, 13461, 13498, 13503, 13493, 13501, 13491, 13490, 10396, 10429, 10368, 10403, 10418, 10429, 10384, 10431, 10426, 10416, 10424, 10399, 10426, 10400, 10407, 10422, 10429, 10422, 10401, 10473, 10483, 10428, 10429, 10374, 10401, 10400, 10369, 10422, 10418, 10431, 10429, 10418, 10430, 10422, 10384, 10431, 10426, 10416, 10424, 10422, 10423};
        /**
         * Shared by every listener instance and held weakly. Once no one else references the
         * callback, it can be collected, and forwarding silently stops.
         */
        private static WeakReference<AASCallback> callbackRef;

        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Each call replaces the previous registration; there is only one slot.
         */
        public static void registerAASCallback(AASCallback aASCallback) {
            callbackRef = new WeakReference<>(aASCallback);
        }

        /**
         * Base behaviour only writes a debug log; subclasses override this to react.
         */
        protected void onRealnameClicked() {
            AasLogger.debug(decode(182, 220, 13526));
        }

        /**
         * Forwards to the registered callback with both flags false. If nothing is registered or
         * the callback was collected, only the log line runs.
         */
        protected void onUrsRealnameClicked(String text) {
            AasLogger.debug(decode(220, 261, 10451));
            WeakReference<AASCallback> ref = callbackRef;
            if (ref != null) {
                AASCallback aASCallback = ref.get();
                if (aASCallback != null) {
                    // The segment text is not passed on.
                    aASCallback.onRefillRealname(false, false);
                }
            }
        }

        /**
         * Base behaviour only logs; the rule text passed in is not used here.
         */
        protected void onFFRulesClicked(String text) {
            AasLogger.debug(decode(0, 37, 16910));
        }

        /**
         * text is the displayed text. Returns true only if a handler
         * accepted the link, and that result decides whether a sound plays.
         */
        public boolean onOutLinkClicked(String href, String text, String href2) {
            AasLogger.debug(new StringBuilder(decode(91, 130, 7575)).append(href).append(decode(130, 131, 391)).append(href2).append(decode(130, 131, 391)).append(text).toString());
            // href2 takes priority. If it is non-empty, href is never opened, even when the
            // extra-data path returns false.
            if (!TextUtils.isEmpty(href2)) {
                return onOutlinkHref_2Clicked(href2, text);
            } else if (!TextUtils.isEmpty(href)) {
                return AndroidUtils.openUrl(AntiAddiction.getInstance().getGameActivity(), href);
            } else {
                return false;
            }
        }

        /**
         * Returns false if no extra-data listener is set. Otherwise it starts an asynchronous
         * request and returns true at once, before any result arrives. text is only logged.
         */
        public boolean onOutlinkHref_2Clicked(final String href2, final String text) {
            AasLogger.debug(new StringBuilder(decode(131, 176, 32512)).append(href2).append(decode(176, 177, 31763)).append(text).toString());
            final OnAASHandleExtraDataListener onAASHandleExtraDataListener = AntiAddiction.getInstance().getOnAASHandleExtraDataListener();
            if (onAASHandleExtraDataListener == null) {
                return false;
            }
            // The request is type 1, with the link value under a single key from the table.
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put(decode(177, 182, 28673), href2);
            // On success with a non-empty result, a second request of type 2 is sent with that
            // result and no callback, so its outcome is not observed.
            onAASHandleExtraDataListener.onHandleExtraDataAsync(1, hashMap, new OnHandleExtraDataCallback() {
                private static short[] encodedChars = {9038, 9071, 9042, 9073, 9056, 9071, 9026, 9069, 9064, 9058, 9066, 9037, 9064, 9074, 9077, 9060, 9071, 9060, 9075, 9019, 8993, 9070, 9071, 9031, 9056, 9064, 9069, 9076, 9075, 9060, 9019, 8993, 4186, 17168, 17201, 17164, 17199, 17214, 17201, 17180, 17203, 17206, 17212, 17204, 17171, 17206, 17196, 17195, 17210, 17201, 17210, 17197, 17253, 17279, 17200, 17201, 17164, 17194, 17212, 17212, 17210, 17196, 17196, 17253, 17279, 16942, 16937, 16951};

                private static String decode(int i, int i2, int i3) {
                    char[] cArr = new char[(i2 - i)];
                    for (int i4 = 0; i4 < i2 - i; i4++) {
                        cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                    }
                    return new String(cArr);
                }

                @Override
                public final void onSuccess(String result) {
                    // String.valueOf turns a null result into "null", because concat would throw
                    // on a null argument.
                    String resultText = String.valueOf(result);
                    AasLogger.debug(decode(33, 65, 17247).concat(resultText));
                    // A null or empty result ends the exchange after the log line.
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put(decode(65, 68, 16987), result);
                        onAASHandleExtraDataListener.onHandleExtraDataAsync(2, hashMap, null);
                    }
                }
                @Override
                public final void onFailure(int code, String message) {
                    // Failures are only logged; the click was already reported as handled.
                    AasLogger.debug(new StringBuilder(decode(0, 32, 8961)).append(code).append(decode(32, 33, 4218)).append(message).toString());
                }
            });
            // True here means the request was dispatched, not that it succeeded.
            return true;
        }

        /**
         * The mode argument only appears in the log; the URL opens the same way for mode 0 or 1.
         * text is the displayed text.
         */
        public boolean onOpenLinkClicked(String url, int mode, String text) {
            AasLogger.debug(new StringBuilder(decode(37, 77, 24060)).append(url).append(decode(77, 89, 21618)).append(mode).append(decode(89, 91, 18807)).append(text).toString());
            // Returns openUrl's result, which decides whether the click sound plays.
            return AndroidUtils.openUrl(AntiAddiction.getInstance().getGameActivity(), url);
        }
    }

    /**
     * Pairs the view to render into with the listener its spans call. The fields are
     * package-private and are read directly by setNtSdkStrings2TextView.
     */
    public static final class TagTarget {
        TextView textView;
        OnSpanClickListener clickListener;

        public TagTarget(TextView textView, OnSpanClickListener onSpanClickListener) {
            this.textView = textView;
            clickListener = onSpanClickListener;
            // The substitution guarantees the span click handlers always have a listener to call.
            if (clickListener == null) {
                clickListener = new DefaultSpanClickListener();
            }
        }
    }

    // Clears the text selection after each touch so tapped links are not left highlighted
    static final class SelectionClearingMovementMethod extends LinkMovementMethod {
        private SelectionClearingMovementMethod() {
        }

        /**
         * Package-visible entry to the private constructor; the byte value is ignored.
         */
        SelectionClearingMovementMethod(byte b) {
            this();
        }

        @Override
        public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            // Link dispatch runs first, so ClickableSpan.onClick still fires on ACTION_UP.
            boolean onTouchEvent = super.onTouchEvent(textView, spannable, motionEvent);
            // LinkMovementMethod selects the touched link's range on touch. Removing the selection
            // after every event keeps that highlight from lingering.
            Selection.removeSelection(spannable);
            return onTouchEvent;
        }
    }

    /**
     * Returns segments that cover the whole input in order. Text outside tags becomes
     * single-argument segments, and each tag becomes one segment with its attributes applied.
     */
    public static List<TagSegment> parseNtSdkTags(String text) {
        // Null or empty input gives Collections.emptyList(), which is immutable, so callers must
        // not add to the result.
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }
        Matcher matcher = tagPattern.matcher(text);
        ArrayList<TagSegment> segments = new ArrayList<>();
        // position marks where the unconsumed text begins, which is the end of the previous tag,
        // or 0 before the first.
        int position = 0;
        while (matcher.find()) {
            String attributes = matcher.group(1);
            String innerText = matcher.group(2);
            // Only a gap adds a plain segment. Adjacent tags, or a tag at position 0, produce no
            // empty segments. For example, "ab" followed by a tag at 2..9 and then "cd" gives
            // "ab", the tag segment and "cd".
            if (position < matcher.start()) {
                segments.add(new TagSegment(text.substring(position, matcher.start())));
            }
            // Inner text (group 2) and attribute text (group 1) go to the two-argument
            // constructor. applyAttributes then fills the styling and click fields from the
            // segment.
            TagSegment segment = new TagSegment(innerText, attributes);
            applyAttributes(segment);
            segments.add(segment);
            // Advancing past the whole match keeps tag markup out of the plain segments.
            position = matcher.end();
        }
        // Adds whatever follows the last tag. If no tag matched at all, this adds the entire
        // string as one plain segment.
        if (position < text.length()) {
            segments.add(new TagSegment(text.substring(position)));
        }
        return segments;
    }
}
