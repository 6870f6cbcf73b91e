package com.netease.environment.matcher;

public final class PatternMatcher {
    ConfigEntry pattern;
    CharSequence input;
    int groupBase = 0;
    int[] groups;
    int[] counters;
    int matchStart = -1;
    int matchEnd = 0;
    int appendStart = -1;
    boolean transparentBounds = false;
    boolean anchoringBounds = true;
    boolean hitEnd;
    boolean requireEnd;
    int regionStart;
    int regionEnd;
    int anchorPos;

    private static short[] encodedStrings = new short[] {1479, 1510, 1449, 1508, 1512, 1533, 1514, 1505, 1449, 1512, 1535, 1512, 1504, 1509, 1512, 1515, 1509, 1516, 2118, 2151, 2088, 2159, 2170, 2151, 2173, 2168, 2088, 1301, 1332, 1403, 1334, 1338, 1327, 1336, 1331, 1403, 1341, 1332, 1326, 1333, 1343, 8838, 8871, 8936, 8869, 8873, 8892, 8875, 8864, 8936, 8873, 8894, 8873, 8865, 8868, 8873, 8874, 8868, 8877, 16624, 16635, 16620, 16635, 16564, 16623, 16622, 16627, 16630, 16564, 16616, 16639, 16637, 16639, 16610, 16564, 16599, 16635, 16622, 16633, 16626, 16639, 16616, 16680, 16643, 16658, 16647, 16647, 16662, 16641, 16669, 16718, 23660, 23614, 23593, 23595, 23589, 23587, 23586, 23665, 22725, 24383, 24435, 24446, 24428, 24427, 24434, 24446, 24427, 24444, 24439, 24354, 18618};

    PatternMatcher(ConfigEntry p, CharSequence s) {
        this.pattern = p;
        this.input = s;

        this.groups = new int[Math.max(p.groupCount, 10) * 2];
        this.counters = new int[p.counterCount];

        reset();
    }

    public int end() {
        if (matchStart < 0) {
            throw new IllegalStateException(decode(0, 18, 1417));
        }
        return matchEnd;
    }

    public boolean find() {
        int nextSearchIndex = this.matchEnd;

        // Avoid matching the same empty match twice
        if (nextSearchIndex == this.matchStart) {
            nextSearchIndex++;
        }

        if (nextSearchIndex < regionStart) {
            nextSearchIndex = regionStart;
        }

        if (nextSearchIndex > regionEnd) {
            for (int i = 0; i < groups.length; i++) {
                groups[i] = -1;
            }
            return false;
        }

        return matchAt(nextSearchIndex);
    }

    int inputLength() {
        return input.length();
    }

    public String matchedText() {
        return group(0);
    }

    public int groupCount() {
        return pattern.groupCount - 1;
    }

    public ConfigEntry getPattern() {
        return pattern;
    }

    public int getRegionEnd() {
        return regionEnd;
    }

    public int getRegionStart() {
        return regionStart;
    }

    public PatternMatcher reset() {
        matchStart = -1;
        matchEnd = 0;
        appendStart = -1;
        for (int i = 0; i < groups.length; i++)
            groups[i] = -1;

        for (int i = 0; i < counters.length; i++) {
            counters[i] = -1;
        }

        regionStart = 0;
        regionEnd = inputLength();

        return this;
    }

    public int start() {
        if (matchStart < 0) {
            throw new IllegalStateException(decode(41, 59, 8904));
        }
        return matchStart;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(decode(59, 82, 16538));
        b.append(decode(82, 91, 16755) + getPattern());
        b.append(decode(91, 99, 23628));
        b.append(getRegionStart() + decode(99, 100, 22761) + getRegionEnd());
        b.append(decode(100, 111, 24351));
        if (matchStart >= 0) {
            if (matchedText()!= null) b.append(matchedText());
        }
        b.append(decode(111, 112, 18663));
        return b.toString();
    }

    public String group(int group) {
        if (this.matchStart < 0) {
            throw new IllegalStateException(decode(27, 41, 1371));
        } else if (group < 0 || group > this.groupCount()) {
            throw new IndexOutOfBoundsException(decode(18, 27, 2056) + group);
        } else {
            return this.groups[group * 2] == -1 || this.groups[group * 2 + 1] == -1 ? null : this.slice(this.groups[group * 2], this.groups[group * 2 + 1]).toString();
        }
    }

    CharSequence slice(int start, int end) {
        return  input.subSequence(start, end);
    }

    boolean matchAt(int index) {
        if (index < 0) {
            index = 0;
        }
        this.matchStart = index;
        this.appendStart = this.appendStart < 0 ? index : this.appendStart;
        for (int i = 0; i < groups.length; i++)
            groups[i] = -1;
        this.groupBase = 0;
        boolean result = this.pattern.node.match(this, index, this.input);
        if(!result) this.matchStart = -1;
        this.appendStart = this.matchEnd;
        return result;
    }

    // XOR-decodes a slice of encodedStrings with the given key
    private static String decode(int startInclusive, int endExclusive, int keyByte) {
        char[] out = new char[endExclusive - startInclusive];
        for (int i = 0; i < endExclusive - startInclusive; i++) {
            out[i] = (char)(encodedStrings[startInclusive + i] ^ keyByte);
        }
        return new String(out);
    }

}
