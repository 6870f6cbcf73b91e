package com.netease.environment.matcher;

public class InvalidPatternException extends IllegalArgumentException {

    private static short[] encodedStrings = new short[] {7222, 7219, 7220, 7231, 7284, 7209, 7231, 7210, 7227, 7208, 7227, 7214, 7221, 7208, 15328, 15278, 15269, 15265, 15282, 15328, 15273, 15278, 15268, 15269, 15288, 15328};

    private static final String lineSeparator = System.getProperty(decode(0, 14, 7258));

    private final String description;

    private final int index;

    private final String pattern;

    public InvalidPatternException(String description, String regex, int index) {
        this.description = description;
        this.pattern = regex;
        this.index = index;
    }

    @Override
    public String getMessage() {
        StringBuffer msg = new StringBuffer();
        msg.append(description);
        if (index >= 0) {
            msg.append(decode(14, 26, 15296));
            msg.append(index);
        }
        msg.append(lineSeparator);
        msg.append(pattern);
        if (index >= 0) {
            msg.append(lineSeparator);
            // Point a caret at the error position
            for (int x = 0; x < index; x++) {
                msg.append(' ');
            }
            msg.append('^');
        }
        return msg.toString();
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
