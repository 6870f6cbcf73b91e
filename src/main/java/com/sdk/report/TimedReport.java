/*
 * Holds a timed report: a creation time, a payload of items, names, tags and a summary, and an
 * extra string. The payload can be printed as text. Each class rebuilds its fixed text pieces from
 * its own short array with a private XOR helper. Each toString joins those pieces with the current
 * field values. The outer toString embeds the payload's text, which in turn embeds each item's
 * text through the list's own rendering. No method depends on another being called first.
 */
package com.sdk.report;

import java.util.ArrayList;
import java.util.List;

public class TimedReport {
    /**
     * Fixed text pieces for the outer toString, stored as values that decode turns back into
     * characters.
     */
    private static short[] encoded = {22546, 22576, 22589, 22582, 22579, 22586, 22547, 22576, 22584, 22564, 22571, 22582, 22578, 22586, 22626, 18243, 18255, 18204, 18203, 18190, 18203, 18202, 18204, 18258};

    /**
     * Each output char is the stored value at start + i XOR key, for i from 0 up to end - start,
     * so start is inclusive and end exclusive. An end below start makes the array size negative
     * and throws. An end past the array length throws on the read.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (((char) encoded[start + index]) ^ key);
        }
        return new String(chars);
    }

    /**
     * Taken once from the wall clock, in milliseconds, when the report is constructed.
     */
    public long startTime = System.currentTimeMillis();
    public ReportPayload payload = new ReportPayload();
    /**
     * Never read by toString, so it does not appear in the text form.
     */
    public String extra = "";
    /** Id of the current event and config value handed to callbacks; blank until known. */
    public String eventId = "";
    public String configValue = "";

    public static class ReportPayload {
        private static short[] encoded = {22444, 22411, 22430, 22411, 22410, 22412, 22461, 22426, 22430, 22417, 22404, 22432, 22491, 22478, 22479, 22478, 22479, 22479, 22474, 22466, 16604, 16592, 16559, 16596, 16579, 16576, 16578, 16576, 16576, 16577, 16589, 19448, 19444, 19339, 19440, 19431, 19428, 19430, 19428, 19428, 19430, 19433, 17616, 17628, 17571, 17624, 17615, 17612, 17614, 17612, 17612, 17615, 17601, 17627};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (((char) encoded[start + index]) ^ key);
            }
            return new String(chars);
        }

        public List<ReportItem> items = new ArrayList<>();
        public List<String> names = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public String summary = "";
        /** Errors and URLs recorded by ConfigManager.appendToList. */
        public List<String> urls = new ArrayList<>();

        @Override
        public String toString() {
            // Each list prints through its own toString, so every ReportItem shows up via
            // ReportItem.toString. An empty list adds only the list's empty brackets.
            return decode(0, 20, 22527) + items + decode(20, 31, 16624) + names + decode(31, 42, 19412) + tags + decode(42, 54, 17660) + summary + "'}";
        }

        public static class ReportItem {
            private static short[] encoded = {18056, 18163, 18150, 18151, 18150, 18151, 18151, 18146, 18069, 18098, 18102, 18105, 18092, 18082, 18085, 18107, 18154, 18160, 23975, 23979, 24063, 24034, 24038, 24046, 23990};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (((char) encoded[start + index]) ^ key);
                }
                return new String(chars);
            }

            public long timestamp;
            public String value = "";

            @Override
            public String toString() {
                // The value is closed with a literal quote before the timestamp piece, and a
                // literal brace closes the text.
                return decode(0, 18, 18135) + value + "'" + decode(18, 25, 23947) + timestamp + "}";
            }
        }
    }

    @Override
    public String toString() {
        // Appends the payload's full text after the start time, so printing one report walks every
        // nested item.
        return decode(0, 15, 22623) + startTime + decode(15, 24, 18287) + payload + '}';
    }
}
